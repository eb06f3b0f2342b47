package ru.galrivex.verilog.parser.grammar;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.DFA;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;

import ru.galrivex.verilog.parser.VerilogFrontend;
import ru.galrivex.verilog.parser.VerilogLogger;

public class VerilogLexer_VerilogPreprocessor extends Lexer {
    public static final int EOF = -1;
    public static final int AND3 = 4;
    public static final int ASL = 5;
    public static final int ASR = 6;
    public static final int ASSIGN = 7;
    public static final int AT = 8;
    public static final int BAND = 9;
    public static final int BASE = 10;
    public static final int BASE_DIGIT = 11;
    public static final int BASE_NUMBER = 12;
    public static final int BNAND = 13;
    public static final int BNOR = 14;
    public static final int BNOT = 15;
    public static final int BOR = 16;
    public static final int BXNOR = 17;
    public static final int BXOR = 18;
    public static final int COLON = 19;
    public static final int COMMA = 20;
    public static final int DIGIT = 21;
    public static final int DIV = 22;
    public static final int DOT = 23;
    public static final int EQ = 24;
    public static final int EQCASE = 25;
    public static final int ESCAPED_IDENT = 26;
    public static final int EXPONENT = 27;
    public static final int FILENAME = 28;
    public static final int FPATH = 29;
    public static final int FULLSKEW_IDENT = 30;
    public static final int GREATER = 31;
    public static final int GREATEREQ = 32;
    public static final int HEXDIGIT = 33;
    public static final int HOLD_IDENT = 34;
    public static final int IDENT = 35;
    public static final int INCORRECT_TOKEN = 36;
    public static final int KW_ALWAYS = 37;
    public static final int KW_AND = 38;
    public static final int KW_ASSIGN = 39;
    public static final int KW_AUTOMATIC = 40;
    public static final int KW_BEGIN = 41;
    public static final int KW_BUF = 42;
    public static final int KW_BUFIF0 = 43;
    public static final int KW_BUFIF1 = 44;
    public static final int KW_CASE = 45;
    public static final int KW_CASEX = 46;
    public static final int KW_CASEZ = 47;
    public static final int KW_CELL = 48;
    public static final int KW_CMOS = 49;
    public static final int KW_CONFIG = 50;
    public static final int KW_DEASSIGN = 51;
    public static final int KW_DEFAULT = 52;
    public static final int KW_DEFPARAM = 53;
    public static final int KW_DESIGN = 54;
    public static final int KW_DISABLE = 55;
    public static final int KW_EDGE = 56;
    public static final int KW_ELSE = 57;
    public static final int KW_END = 58;
    public static final int KW_ENDCASE = 59;
    public static final int KW_ENDCONFIG = 60;
    public static final int KW_ENDFUNCTION = 61;
    public static final int KW_ENDGENERATE = 62;
    public static final int KW_ENDMODULE = 63;
    public static final int KW_ENDPRIMITIVE = 64;
    public static final int KW_ENDSPECIFY = 65;
    public static final int KW_ENDTABLE = 66;
    public static final int KW_ENDTASK = 67;
    public static final int KW_EVENT = 68;
    public static final int KW_FOR = 69;
    public static final int KW_FORCE = 70;
    public static final int KW_FOREVER = 71;
    public static final int KW_FORK = 72;
    public static final int KW_FUNCTION = 73;
    public static final int KW_GENERATE = 74;
    public static final int KW_GENVAR = 75;
    public static final int KW_HIGHZ0 = 76;
    public static final int KW_HIGHZ1 = 77;
    public static final int KW_IF = 78;
    public static final int KW_IFNONE = 79;
    public static final int KW_INCDIR = 80;
    public static final int KW_INCLUDE = 81;
    public static final int KW_INITIAL = 82;
    public static final int KW_INOUT = 83;
    public static final int KW_INPUT = 84;
    public static final int KW_INSTANCE = 85;
    public static final int KW_INTEGER = 86;
    public static final int KW_JOIN = 87;
    public static final int KW_LARGE = 88;
    public static final int KW_LARGE0 = 89;
    public static final int KW_LARGE1 = 90;
    public static final int KW_LIBLIST = 91;
    public static final int KW_LIBRARY = 92;
    public static final int KW_LOCALPARAM = 93;
    public static final int KW_MACROMODULE = 94;
    public static final int KW_MEDIUM = 95;
    public static final int KW_MEDIUM0 = 96;
    public static final int KW_MEDIUM1 = 97;
    public static final int KW_MODULE = 98;
    public static final int KW_NAND = 99;
    public static final int KW_NEGEDGE = 100;
    public static final int KW_NMOS = 101;
    public static final int KW_NOR = 102;
    public static final int KW_NOSHOWCANCELLED = 103;
    public static final int KW_NOT = 104;
    public static final int KW_NOTIF0 = 105;
    public static final int KW_NOTIF1 = 106;
    public static final int KW_OR = 107;
    public static final int KW_OUTPUT = 108;
    public static final int KW_PARAMETER = 109;
    public static final int KW_PMOS = 110;
    public static final int KW_POSEDGE = 111;
    public static final int KW_PRIMITIVE = 112;
    public static final int KW_PULL0 = 113;
    public static final int KW_PULL1 = 114;
    public static final int KW_PULLDOWN = 115;
    public static final int KW_PULLUP = 116;
    public static final int KW_PULSESTYLE_ONDETECT = 117;
    public static final int KW_PULSESTYLE_ONEVENT = 118;
    public static final int KW_RCMOS = 119;
    public static final int KW_REAL = 120;
    public static final int KW_REALTIME = 121;
    public static final int KW_REG = 122;
    public static final int KW_RELEASE = 123;
    public static final int KW_REPEAT = 124;
    public static final int KW_RNMOS = 125;
    public static final int KW_RPMOS = 126;
    public static final int KW_RTRAN = 127;
    public static final int KW_RTRANIF0 = 128;
    public static final int KW_RTRANIF1 = 129;
    public static final int KW_SCALARED = 130;
    public static final int KW_SHOWCANCELLED = 131;
    public static final int KW_SIGNED = 132;
    public static final int KW_SMALL = 133;
    public static final int KW_SMALL0 = 134;
    public static final int KW_SMALL1 = 135;
    public static final int KW_SPECIFY = 136;
    public static final int KW_SPECPARAM = 137;
    public static final int KW_STRONG0 = 138;
    public static final int KW_STRONG1 = 139;
    public static final int KW_SUPPLY0 = 140;
    public static final int KW_SUPPLY1 = 141;
    public static final int KW_TABLE = 142;
    public static final int KW_TASK = 143;
    public static final int KW_TIME = 144;
    public static final int KW_TRAN = 145;
    public static final int KW_TRANIF0 = 146;
    public static final int KW_TRANIF1 = 147;
    public static final int KW_TRI = 148;
    public static final int KW_TRI0 = 149;
    public static final int KW_TRI1 = 150;
    public static final int KW_TRIAND = 151;
    public static final int KW_TRIOR = 152;
    public static final int KW_TRIREG = 153;
    public static final int KW_UNSIGNED = 154;
    public static final int KW_USE = 155;
    public static final int KW_UWIRE = 156;
    public static final int KW_VECTORED = 157;
    public static final int KW_WAIT = 158;
    public static final int KW_WAND = 159;
    public static final int KW_WEAK0 = 160;
    public static final int KW_WEAK1 = 161;
    public static final int KW_WHILE = 162;
    public static final int KW_WIRE = 163;
    public static final int KW_WOR = 164;
    public static final int KW_XNOR = 165;
    public static final int KW_XOR = 166;
    public static final int LAND = 167;
    public static final int LBRACK = 168;
    public static final int LCURLY = 169;
    public static final int LESS = 170;
    public static final int LESSEQ = 171;
    public static final int LINE = 172;
    public static final int LNOT = 173;
    public static final int LOR = 174;
    public static final int LPAREN = 175;
    public static final int LSL = 176;
    public static final int LSR = 177;
    public static final int MINUS = 178;
    public static final int ML_COMMENT = 179;
    public static final int MOD = 180;
    public static final int NL = 181;
    public static final int NOBASE_NUMBER = 182;
    public static final int NOCHANGE_IDENT = 183;
    public static final int NOTEQ = 184;
    public static final int NOTEQCASE = 185;
    public static final int NUMBER = 186;
    public static final int OCTDIGIT = 187;
    public static final int PATHPULSE_PARAM = 188;
    public static final int PERIOD_IDENT = 189;
    public static final int PLUS = 190;
    public static final int POWER = 191;
    public static final int PPATH = 192;
    public static final int PP_BEGIN_KEYWORDS = 193;
    public static final int PP_CELLDEFINE = 194;
    public static final int PP_DEFAULT_DECAY_TIME = 195;
    public static final int PP_DEFAULT_TRIREG_STRENGTH = 196;
    public static final int PP_DEFINE = 197;
    public static final int PP_DELAY_MODE_DISTRIBUTED = 198;
    public static final int PP_DELAY_MODE_PATH = 199;
    public static final int PP_DELAY_MODE_UNIT = 200;
    public static final int PP_DELAY_MODE_ZERO = 201;
    public static final int PP_ELSE = 202;
    public static final int PP_ELSIF = 203;
    public static final int PP_ENDCELLDEFINE = 204;
    public static final int PP_ENDIF = 205;
    public static final int PP_END_KEYWORDS = 206;
    public static final int PP_EXPAND = 207;
    public static final int PP_IFDEF = 208;
    public static final int PP_IFNDEF = 209;
    public static final int PP_INCLUDE = 210;
    public static final int PP_LINE = 211;
    public static final int PP_NOUNCONNECTED_DRIVE = 212;
    public static final int PP_PRAGMA = 213;
    public static final int PP_RESETALL = 214;
    public static final int PP_TIMESCALE = 215;
    public static final int PP_UNCONNECTED_DRIVE = 216;
    public static final int PP_UNDEF = 217;
    public static final int QMARK = 218;
    public static final int RBRACK = 219;
    public static final int RCURLY = 220;
    public static final int RECOVERY_IDENT = 221;
    public static final int RECREM_IDENT = 222;
    public static final int REMOVAL_IDENT = 223;
    public static final int REST = 224;
    public static final int RPAREN = 225;
    public static final int SEMI = 226;
    public static final int SETUPHOLD_IDENT = 227;
    public static final int SETUP_IDENT = 228;
    public static final int SHARP = 229;
    public static final int SIZE = 230;
    public static final int SKEW_IDENT = 231;
    public static final int SL_COMMENT = 232;
    public static final int SPACE = 233;
    public static final int STAR = 234;
    public static final int STRING = 235;
    public static final int SYSTEM_IDENT = 236;
    public static final int TIMESKEW_IDENT = 237;
    public static final int TRIGGER = 238;
    public static final int Tokens = 239;
    public static final int VERSION = 240;
    public static final int VOCAB = 241;
    public static final int WIDTH_IDENT = 242;
    public static final int WS = 243;
    private VerilogFrontend frontend;
    public VerilogLexer gVerilogLexer;
    public VerilogLexer gParent;

    public void setFrontend(final VerilogFrontend frontend) {
        this.frontend = frontend;
    }

    private void pp() {
        if(frontend.isHidden() ) {
            skip();
        }
    
    }

    public void emitErrorMessage(String msg) {
        if(!frontend.isHidden()) {
            VerilogLogger.error(msg);
    	}
    }

    public Lexer[] getDelegates() {
        return new Lexer[] {};
    }

    public VerilogLexer_VerilogPreprocessor() {} 
    public VerilogLexer_VerilogPreprocessor(CharStream input, VerilogLexer gVerilogLexer) {
        this(input, new RecognizerSharedState(), gVerilogLexer);
    }
    public VerilogLexer_VerilogPreprocessor(CharStream input, RecognizerSharedState state, VerilogLexer gVerilogLexer) {
        super(input,state);
        this.gVerilogLexer = gVerilogLexer;
        gParent = gVerilogLexer;
    }
    public String getGrammarFileName() { return "VerilogPreprocessor.g"; }

    // $ANTLR start PP_IFDEF
    public final void mPP_IFDEF() throws RecognitionException {
        int _type = PP_IFDEF;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        CommonToken key=null;

        try {
            // '`ifdef' WS key= IDENT
            {
            match("`ifdef"); 

            gVerilogLexer.mWS(); 
            int keyStart31 = getCharIndex();
            int keyStartLine31 = getLine();
            int keyStartCharPos31 = getCharPositionInLine();
            gVerilogLexer.mIDENT(); 
            key = new CommonToken(input, Token.INVALID_TOKEN_TYPE, Token.DEFAULT_CHANNEL, keyStart31, getCharIndex()-1);
            key.setLine(keyStartLine31);
            key.setCharPositionInLine(keyStartCharPos31);

            frontend.onIfdef(key.getText());
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_IFDEF

    // $ANTLR start PP_IFNDEF
    public final void mPP_IFNDEF() throws RecognitionException {
        int _type = PP_IFNDEF;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        CommonToken key=null;

        try {
            // '`ifndef' WS key= IDENT
            {
            match("`ifndef"); 

            gVerilogLexer.mWS(); 
            int keyStart47 = getCharIndex();
            int keyStartLine47 = getLine();
            int keyStartCharPos47 = getCharPositionInLine();
            gVerilogLexer.mIDENT(); 
            key = new CommonToken(input, Token.INVALID_TOKEN_TYPE, Token.DEFAULT_CHANNEL, keyStart47, getCharIndex()-1);
            key.setLine(keyStartLine47);
            key.setCharPositionInLine(keyStartCharPos47);

            frontend.onIfndef(key.getText());
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_IFNDEF

    // $ANTLR start PP_ELSIF
    public final void mPP_ELSIF() throws RecognitionException {
        int _type = PP_ELSIF;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        CommonToken key=null;

        try {
            // '`elsif' WS key= IDENT
            {
            match("`elsif"); 

            gVerilogLexer.mWS(); 
            int keyStart63 = getCharIndex();
            int keyStartLine63 = getLine();
            int keyStartCharPos63 = getCharPositionInLine();
            gVerilogLexer.mIDENT(); 
            key = new CommonToken(input, Token.INVALID_TOKEN_TYPE, Token.DEFAULT_CHANNEL, keyStart63, getCharIndex()-1);
            key.setLine(keyStartLine63);
            key.setCharPositionInLine(keyStartCharPos63);

            frontend.onElsif(key.getText());
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_ELSIF

    // $ANTLR start PP_ELSE
    public final void mPP_ELSE() throws RecognitionException {
        int _type = PP_ELSE;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`else'
            {
            match("`else"); 


            frontend.onElse();
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_ELSE

    // $ANTLR start PP_ENDIF
    public final void mPP_ENDIF() throws RecognitionException {
        int _type = PP_ENDIF;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`endif'
            {
            match("`endif"); 


            frontend.onEndif();
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_ENDIF

    // $ANTLR start PP_BEGIN_KEYWORDS
    public final void mPP_BEGIN_KEYWORDS() throws RecognitionException {
        int _type = PP_BEGIN_KEYWORDS;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        CommonToken version=null;

        try {
            // '`begin_keywords' WS '\"' version= VERSION '\"' REST
            {
            match("`begin_keywords"); 

            gVerilogLexer.mWS(); 
            match('\"'); 
            int versionStart105 = getCharIndex();
            int versionStartLine105 = getLine();
            int versionStartCharPos105 = getCharPositionInLine();
            mVERSION(); 
            version = new CommonToken(input, Token.INVALID_TOKEN_TYPE, Token.DEFAULT_CHANNEL, versionStart105, getCharIndex()-1);
            version.setLine(versionStartLine105);
            version.setCharPositionInLine(versionStartCharPos105);

            match('\"'); 
            gVerilogLexer.mREST(); 

            if(!frontend.isHidden()) { frontend.onBeginKeywords(version.getText()); }
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_BEGIN_KEYWORDS

    // $ANTLR start PP_END_KEYWORDS
    public final void mPP_END_KEYWORDS() throws RecognitionException {
        int _type = PP_END_KEYWORDS;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`end_keywords' REST
            {
            match("`end_keywords"); 

            gVerilogLexer.mREST(); 

            if(!frontend.isHidden()) { frontend.onEndKeywords(); }
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_END_KEYWORDS

    // $ANTLR start PP_DEFINE
    public final void mPP_DEFINE() throws RecognitionException {
        int _type = PP_DEFINE;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        CommonToken key=null;
        CommonToken val=null;

        try {
            // '`define' WS key= IDENT val= LINE ( NL | EOF )
            {
            match("`define"); 

            gVerilogLexer.mWS(); 
            int keyStart141 = getCharIndex();
            int keyStartLine141 = getLine();
            int keyStartCharPos141 = getCharPositionInLine();
            gVerilogLexer.mIDENT(); 
            key = new CommonToken(input, Token.INVALID_TOKEN_TYPE, Token.DEFAULT_CHANNEL, keyStart141, getCharIndex()-1);
            key.setLine(keyStartLine141);
            key.setCharPositionInLine(keyStartCharPos141);

            int valStart145 = getCharIndex();
            int valStartLine145 = getLine();
            int valStartCharPos145 = getCharPositionInLine();
            gVerilogLexer.mLINE(); 
            val = new CommonToken(input, Token.INVALID_TOKEN_TYPE, Token.DEFAULT_CHANNEL, valStart145, getCharIndex()-1);
            val.setLine(valStartLine145);
            val.setCharPositionInLine(valStartCharPos145);

            // ( NL | EOF )
            int alt1=2;
            int LA1_0 = input.LA(1);

            if ( (LA1_0=='\n'||LA1_0=='\r') ) {
                alt1=1;
            }
            else {
                alt1=2;}

            switch (alt1) {
                case 1 :
                    {
                    gVerilogLexer.mNL(); 

                    }
                    break;
                case 2 :
                    {
                    match(EOF); 

                    }
                    break;

            }


            if(!frontend.isHidden()) { frontend.onDefine(key.getText(), val.getText()); }
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_DEFINE

    // $ANTLR start PP_UNDEF
    public final void mPP_UNDEF() throws RecognitionException {
        int _type = PP_UNDEF;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        CommonToken key=null;

        try {
            // '`undef' WS key= IDENT REST
            {
            match("`undef"); 

            gVerilogLexer.mWS(); 
            int keyStart169 = getCharIndex();
            int keyStartLine169 = getLine();
            int keyStartCharPos169 = getCharPositionInLine();
            gVerilogLexer.mIDENT(); 
            key = new CommonToken(input, Token.INVALID_TOKEN_TYPE, Token.DEFAULT_CHANNEL, keyStart169, getCharIndex()-1);
            key.setLine(keyStartLine169);
            key.setCharPositionInLine(keyStartCharPos169);

            gVerilogLexer.mREST(); 

            if(!frontend.isHidden()) {
            frontend.onUndef(key.getText()); }
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_UNDEF

    // $ANTLR start PP_LINE
    public final void mPP_LINE() throws RecognitionException {
        int _type = PP_LINE;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        CommonToken filename=null;

        try {
            // '`line' WS NUMBER WS '\"' filename= FILENAME '\"' WS NUMBER REST
            {
            match("`line"); 

            gVerilogLexer.mWS(); 
            gVerilogLexer.mNUMBER(); 
            gVerilogLexer.mWS(); 
            match('\"'); 
            int filenameStart197 = getCharIndex();
            int filenameStartLine197 = getLine();
            int filenameStartCharPos197 = getCharPositionInLine();
            mFILENAME(); 
            filename = new CommonToken(input, Token.INVALID_TOKEN_TYPE, Token.DEFAULT_CHANNEL, filenameStart197, getCharIndex()-1);
            filename.setLine(filenameStartLine197);
            filename.setCharPositionInLine(filenameStartCharPos197);

            match('\"'); 
            gVerilogLexer.mWS(); 
            gVerilogLexer.mNUMBER(); 
            gVerilogLexer.mREST(); 

            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_LINE

    // $ANTLR start PP_INCLUDE
    public final void mPP_INCLUDE() throws RecognitionException {
        int _type = PP_INCLUDE;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        CommonToken filename=null;

        try {
            // '`include' WS '\"' filename= FILENAME '\"' REST
            {
            match("`include"); 

            gVerilogLexer.mWS(); 
            match('\"'); 
            int filenameStart227 = getCharIndex();
            int filenameStartLine227 = getLine();
            int filenameStartCharPos227 = getCharPositionInLine();
            mFILENAME(); 
            filename = new CommonToken(input, Token.INVALID_TOKEN_TYPE, Token.DEFAULT_CHANNEL, filenameStart227, getCharIndex()-1);
            filename.setLine(filenameStartLine227);
            filename.setCharPositionInLine(filenameStartCharPos227);

            match('\"'); 
            gVerilogLexer.mREST(); 

            if(!frontend.isHidden()) { frontend.lexInclude(filename.getText()); }
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_INCLUDE

    // $ANTLR start PP_EXPAND
    public final void mPP_EXPAND() throws RecognitionException {
        int _type = PP_EXPAND;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        CommonToken key=null;

        try {
            // '`' key= IDENT
            {
            match('`'); 
            int keyStart245 = getCharIndex();
            int keyStartLine245 = getLine();
            int keyStartCharPos245 = getCharPositionInLine();
            gVerilogLexer.mIDENT(); 
            key = new CommonToken(input, Token.INVALID_TOKEN_TYPE, Token.DEFAULT_CHANNEL, keyStart245, getCharIndex()-1);
            key.setLine(keyStartLine245);
            key.setCharPositionInLine(keyStartCharPos245);


            if(!frontend.isHidden()) {
                String substitution = frontend.expand(key.getText());
                frontend.lexExpand(substitution);
            }
            skip();


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_EXPAND

    // $ANTLR start PP_TIMESCALE
    public final void mPP_TIMESCALE() throws RecognitionException {
        int _type = PP_TIMESCALE;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`timescale' REST
            {
            match("`timescale"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_TIMESCALE

    // $ANTLR start PP_CELLDEFINE
    public final void mPP_CELLDEFINE() throws RecognitionException {
        int _type = PP_CELLDEFINE;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`celldefine' REST
            {
            match("`celldefine"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_CELLDEFINE

    // $ANTLR start PP_ENDCELLDEFINE
    public final void mPP_ENDCELLDEFINE() throws RecognitionException {
        int _type = PP_ENDCELLDEFINE;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`endcelldefine' REST
            {
            match("`endcelldefine"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_ENDCELLDEFINE

    // $ANTLR start PP_UNCONNECTED_DRIVE
    public final void mPP_UNCONNECTED_DRIVE() throws RecognitionException {
        int _type = PP_UNCONNECTED_DRIVE;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`unconnected_drive' REST
            {
            match("`unconnected_drive"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_UNCONNECTED_DRIVE

    // $ANTLR start PP_NOUNCONNECTED_DRIVE
    public final void mPP_NOUNCONNECTED_DRIVE() throws RecognitionException {
        int _type = PP_NOUNCONNECTED_DRIVE;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`nounconnected_drive' REST
            {
            match("`nounconnected_drive"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_NOUNCONNECTED_DRIVE

    // $ANTLR start PP_PRAGMA
    public final void mPP_PRAGMA() throws RecognitionException {
        int _type = PP_PRAGMA;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`pragma' REST
            {
            match("`pragma"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_PRAGMA

    // $ANTLR start PP_RESETALL
    public final void mPP_RESETALL() throws RecognitionException {
        int _type = PP_RESETALL;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`resetall' REST
            {
            match("`resetall"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_RESETALL

    // $ANTLR start PP_DEFAULT_DECAY_TIME
    public final void mPP_DEFAULT_DECAY_TIME() throws RecognitionException {
        int _type = PP_DEFAULT_DECAY_TIME;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`default_decay_time' REST
            {
            match("`default_decay_time"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_DEFAULT_DECAY_TIME

    // $ANTLR start PP_DEFAULT_TRIREG_STRENGTH
    public final void mPP_DEFAULT_TRIREG_STRENGTH() throws RecognitionException {
        int _type = PP_DEFAULT_TRIREG_STRENGTH;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`default_trireg_strength' REST
            {
            match("`default_trireg_strength"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_DEFAULT_TRIREG_STRENGTH

    // $ANTLR start PP_DELAY_MODE_DISTRIBUTED
    public final void mPP_DELAY_MODE_DISTRIBUTED() throws RecognitionException {
        int _type = PP_DELAY_MODE_DISTRIBUTED;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`delay_mode_distributed' REST
            {
            match("`delay_mode_distributed"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_DELAY_MODE_DISTRIBUTED

    // $ANTLR start PP_DELAY_MODE_PATH
    public final void mPP_DELAY_MODE_PATH() throws RecognitionException {
        int _type = PP_DELAY_MODE_PATH;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`delay_mode_path' REST
            {
            match("`delay_mode_path"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_DELAY_MODE_PATH

    // $ANTLR start PP_DELAY_MODE_UNIT
    public final void mPP_DELAY_MODE_UNIT() throws RecognitionException {
        int _type = PP_DELAY_MODE_UNIT;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`delay_mode_unit' REST
            {
            match("`delay_mode_unit"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_DELAY_MODE_UNIT

    // $ANTLR start PP_DELAY_MODE_ZERO
    public final void mPP_DELAY_MODE_ZERO() throws RecognitionException {
        int _type = PP_DELAY_MODE_ZERO;
        int _channel = DEFAULT_TOKEN_CHANNEL;
        try {
            // '`delay_mode_zero' REST
            {
            match("`delay_mode_zero"); 

            gVerilogLexer.mREST(); 
            skip();

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end PP_DELAY_MODE_ZERO

    // $ANTLR start VERSION
    public final void mVERSION() throws RecognitionException {
        try {
            // any characters except newline and double quote
            {
            loop9:
            do {
                int alt9=2;
                int LA9_0 = input.LA(1);

                if ( ((LA9_0>=0 && LA9_0<=9)||(LA9_0>=11 && LA9_0<=33)||(LA9_0>=35 && LA9_0<=65535)) ) {
                    alt9=1;
                }


                switch (alt9) {
            	case 1 :
            	    {
            	    if ( (input.LA(1)>=0 && input.LA(1)<=9)||(input.LA(1)>=11 && input.LA(1)<=33)||(input.LA(1)>=35 && input.LA(1)<=65535) ) {
            	        input.consume();
            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;
            	    }

            	    }
            	    break;

            	default :
            	    break loop9;
                }
            } while (true);


            }

        }
        finally {
        }
    }
    // $ANTLR end VERSION

    // $ANTLR start FILENAME
    public final void mFILENAME() throws RecognitionException {
        try {
            // any characters except newline and double quote
            {
            loop10:
            do {
                int alt10=2;
                int LA10_0 = input.LA(1);

                if ( ((LA10_0>=0 && LA10_0<=9)||(LA10_0>=11 && LA10_0<=33)||(LA10_0>=35 && LA10_0<=65535)) ) {
                    alt10=1;
                }


                switch (alt10) {
            	case 1 :
            	    {
            	    if ( (input.LA(1)>=0 && input.LA(1)<=9)||(input.LA(1)>=11 && input.LA(1)<=33)||(input.LA(1)>=35 && input.LA(1)<=65535) ) {
            	        input.consume();
            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;
            	    }

            	    }
            	    break;

            	default :
            	    break loop10;
                }
            } while (true);


            }

        }
        finally {
        }
    }
    // $ANTLR end FILENAME

    public void mTokens() throws RecognitionException {
        // ( PP_IFDEF | PP_IFNDEF | PP_ELSIF | PP_ELSE | PP_ENDIF | PP_BEGIN_KEYWORDS | PP_END_KEYWORDS | PP_DEFINE | PP_UNDEF | PP_LINE | PP_INCLUDE | PP_EXPAND | PP_TIMESCALE | PP_CELLDEFINE | PP_ENDCELLDEFINE | PP_UNCONNECTED_DRIVE | PP_NOUNCONNECTED_DRIVE | PP_PRAGMA | PP_RESETALL | PP_DEFAULT_DECAY_TIME | PP_DEFAULT_TRIREG_STRENGTH | PP_DELAY_MODE_DISTRIBUTED | PP_DELAY_MODE_PATH | PP_DELAY_MODE_UNIT | PP_DELAY_MODE_ZERO )
        int alt11=25;
        alt11 = dfa11.predict(input);
        switch (alt11) {
            case 1 :
                {
                mPP_IFDEF(); 

                }
                break;
            case 2 :
                {
                mPP_IFNDEF(); 

                }
                break;
            case 3 :
                {
                mPP_ELSIF(); 

                }
                break;
            case 4 :
                {
                mPP_ELSE(); 

                }
                break;
            case 5 :
                {
                mPP_ENDIF(); 

                }
                break;
            case 6 :
                {
                mPP_BEGIN_KEYWORDS(); 

                }
                break;
            case 7 :
                {
                mPP_END_KEYWORDS(); 

                }
                break;
            case 8 :
                {
                mPP_DEFINE(); 

                }
                break;
            case 9 :
                {
                mPP_UNDEF(); 

                }
                break;
            case 10 :
                {
                mPP_LINE(); 

                }
                break;
            case 11 :
                {
                mPP_INCLUDE(); 

                }
                break;
            case 12 :
                {
                mPP_EXPAND(); 

                }
                break;
            case 13 :
                {
                mPP_TIMESCALE(); 

                }
                break;
            case 14 :
                {
                mPP_CELLDEFINE(); 

                }
                break;
            case 15 :
                {
                mPP_ENDCELLDEFINE(); 

                }
                break;
            case 16 :
                {
                mPP_UNCONNECTED_DRIVE(); 

                }
                break;
            case 17 :
                {
                mPP_NOUNCONNECTED_DRIVE(); 

                }
                break;
            case 18 :
                {
                mPP_PRAGMA(); 

                }
                break;
            case 19 :
                {
                mPP_RESETALL(); 

                }
                break;
            case 20 :
                {
                mPP_DEFAULT_DECAY_TIME(); 

                }
                break;
            case 21 :
                {
                mPP_DEFAULT_TRIREG_STRENGTH(); 

                }
                break;
            case 22 :
                {
                mPP_DELAY_MODE_DISTRIBUTED(); 

                }
                break;
            case 23 :
                {
                mPP_DELAY_MODE_PATH(); 

                }
                break;
            case 24 :
                {
                mPP_DELAY_MODE_UNIT(); 

                }
                break;
            case 25 :
                {
                mPP_DELAY_MODE_ZERO(); 

                }
                break;

        }

    }


    protected DFA11 dfa11 = new DFA11(this);
    static final String DFA11_eotS =
        "\u0002\uffff\u000b\r\u0001\uffff!\r\u0001C\u0013\r\u0001\uffff\u0001W\b\r\u0001\uffff\u0005\r\u0001\uffff\u0002\r\u0002\uffff\u0006\r\u0001\uffff\u0006\r\u0001\uffff\u0004\r\u0001\uffff\u0007\r\u0001\uffff\u0001\r\u0001\uffff\u0015\r\u0001\uffff\b\r\u0001\uffff\n\r\u0001\uffff\u0001\r\u0001\u00ac\n\r\u0001\u00ac\u0001\uffff\u000b\r\u0001\uffff\t\r\u0001\uffff\f\r\u0001\uffff\u0001\r\u0001\uffff\u0001\r\u0001\uffff\u000b\r\u0001\uffff\u0002\r\u0001\uffff\u0006\r\u0001\uffff\u0006\r\u0001\uffff\u0001\r\u0001\uffff";
    static final String DFA11_eofS =
        "\u00f3\uffff";
    static final String DFA11_minS =
        "\u0001`\u0001A\u0001f\u0001l\u0002e\u0001n\u0002i\u0001e\u0001o\u0001r\u0001e\u0001\uffff\u0001d\u0001c\u0001s\u0001d\u0001g\u0001f\u0001c\u0001n\u0001m\u0001l\u0001u\u0001a\u0001s\u0001e\u0001d\u0001l\u0001e\u0001_\u0001i\u0002a\u0001e\u0001o\u0002e\u0001l\u0001n\u0001g\u0001e\u0001f\u0001e\u0001u\u0001f\u0001$\u0001f\u0001k\u0001e\u0002n\u0001u\u0001y\u0001f\u0001n\u0001\t\u0001s\u0001d\u0001c\u0001m\u0001t\u0001\t\u0001f\u0001d\u0001\t\u0001\uffff\u0001$\u0001e\u0001l\u0001_\u0001e\u0001l\u0001_\u0001\t\u0001n\u0001\uffff\u0001c\u0001e\u0001o\u0002a\u0001\uffff\u0001\t\u0001e\u0002\uffff\u0001y\u0001l\u0001k\u0001\t\u0001t\u0001m\u0001\uffff\u0001e\u0001a\u0001f\u0001n\u0001\0\u0001l\u0001\uffff\u0001\t\u0001w\u0001d\u0001e\u0001\uffff\u0001_\u0001o\u0001c\u0001l\u0001i\u0001n\u0001\0\u0001\uffff\u0001l\u0001\uffff\u0001o\u0001e\u0001y\u0002d\u0001t\u0001e\u0001n\u0001e\u0001\0\u0001r\u0001f\u0001w\u0001e\u0001r\u0002e\u0001\0\u0001e\u0001c\u0001\0\u0001\uffff\u0001d\u0001i\u0001o\u0001c\u0001i\u0001_\u0001d\u0001\0\u0001\uffff\u0001\0\u0001t\u0001s\u0001n\u0001r\u0001a\u0001r\u0001d\u0001_\u0001\0\u0001\uffff\u0001e\u0001$\u0001e\u0001d\u0001y\u0001e\u0001i\u0001a\u0001n\u0001e\u0002d\u0001$\u0001\uffff\u0001\0\u0001s\u0001_\u0001g\u0001s\u0001t\u0001i\u0002r\u0001_\u0001\0\u0001\uffff\u0001\t\u0001t\u0001_\u0001t\u0001h\u0001t\u0001o\u0001i\u0001d\u0001\uffff\u0001i\u0001s\u0001r\u0003\0\u0001v\u0001r\u0001m\u0001t\u0001i\u0001\0\u0001\uffff\u0001\0\u0001\uffff\u0001\0\u0001\uffff\u0001e\u0001i\u0001e\u0001r\u0001b\u0001\0\u0001v\u0001\0\u0001e\u0001u\u0001\0\u0001\uffff\u0001e\u0001\0\u0001\uffff\u0001n\u0001t\u0001\0\u0001g\u0001e\u0001\0\u0001\uffff\u0001t\u0001d\u0001h\u0003\0\u0001\uffff\u0001\0\u0001\uffff";
    static final String DFA11_maxS =
        "\u0001`\u0001z\u0002n\u0002e\u0001n\u0002i\u0001e\u0001o\u0001r\u0001e\u0001\uffff\u0001n\u0001c\u0001s\u0001d\u0001g\u0001l\u0001d\u0001n\u0001m\u0001l\u0001u\u0001a\u0001s\u0001e\u0001d\u0001l\u0004i\u0001a\u0001e\u0001o\u0002e\u0001l\u0001n\u0001g\u0001e\u0001f\u0001e\u0001u\u0001f\u0001z\u0001f\u0001k\u0001e\u0002n\u0001u\u0001y\u0001f\u0001n\u0001 \u0001s\u0001d\u0001c\u0001m\u0001t\u0001 \u0001f\u0001d\u0001 \u0001\uffff\u0001z\u0001e\u0001l\u0001_\u0001e\u0001l\u0001_\u0001 \u0001n\u0001\uffff\u0001c\u0001e\u0001o\u0002a\u0001\uffff\u0001 \u0001e\u0002\uffff\u0001y\u0001l\u0001k\u0001 \u0001t\u0001m\u0001\uffff\u0001e\u0001a\u0001f\u0001n\u0001\uffff\u0001l\u0001\uffff\u0001 \u0001w\u0001d\u0001e\u0001\uffff\u0001_\u0001o\u0001c\u0001l\u0001i\u0001n\u0001\uffff\u0001\uffff\u0001l\u0001\uffff\u0001o\u0001e\u0001y\u0001t\u0001d\u0001t\u0001e\u0001n\u0001e\u0001\uffff\u0001r\u0001f\u0001w\u0001e\u0001r\u0002e\u0001\uffff\u0001e\u0001c\u0001\uffff\u0001\uffff\u0001d\u0001i\u0001o\u0001c\u0001i\u0001_\u0001d\u0001\uffff\u0001\uffff\u0001\uffff\u0001t\u0001s\u0001n\u0001r\u0001a\u0001r\u0001z\u0001_\u0001\uffff\u0001\uffff\u0001e\u0001z\u0001e\u0001d\u0001y\u0001e\u0001i\u0001a\u0001n\u0001e\u0002d\u0001z\u0001\uffff\u0001\uffff\u0001s\u0001_\u0001g\u0001s\u0001t\u0001i\u0002r\u0001_\u0001\uffff\u0001\uffff\u0001 \u0001t\u0001_\u0001t\u0001h\u0001t\u0001o\u0001i\u0001d\u0001\uffff\u0001i\u0001s\u0001r\u0003\uffff\u0001v\u0001r\u0001m\u0001t\u0001i\u0001\uffff\u0001\uffff\u0001\uffff\u0001\uffff\u0001\uffff\u0001\uffff\u0001e\u0001i\u0001e\u0001r\u0001b\u0001\uffff\u0001v\u0001\uffff\u0001e\u0001u\u0001\uffff\u0001\uffff\u0001e\u0001\uffff\u0001\uffff\u0001n\u0001t\u0001\uffff\u0001g\u0001e\u0001\uffff\u0001\uffff\u0001t\u0001d\u0001h\u0003\uffff\u0001\uffff\u0001\uffff\u0001\uffff";
    static final String DFA11_acceptS =
        "\r\uffff\u0001\f5\uffff\u0001\u0004\t\uffff\u0001\n\u0005\uffff\u0001\u0001\u0002\uffff\u0001\u0003\u0001\u0005\u0006\uffff\u0001\t\u0006\uffff\u0001\u0002\u0004\uffff\u0001\b\u0007\uffff\u0001\u0012\u0001\uffff\u0001\u000b\u0015\uffff\u0001\u0013\b\uffff\u0001\r\n\uffff\u0001\u000e\r\uffff\u0001\u0007\u000b\uffff\u0001\u000f\t\uffff\u0001\u0006\f\uffff\u0001\u0017\u0001\uffff\u0001\u0018\u0001\uffff\u0001\u0019\u000b\uffff\u0001\u0010\u0002\uffff\u0001\u0014\u0006\uffff\u0001\u0011\u0006\uffff\u0001\u0016\u0001\uffff\u0001\u0015";
    static final String DFA11_specialS =
        "c\uffff\u0001\u0010\r\uffff\u0001\u0014\f\uffff\u0001\u0015\u0007\uffff\u0001\u0012\u0002\uffff\u0001\u0017\b\uffff\u0001\u0002\u0001\uffff\u0001\u0018\b\uffff\u0001\u0005\u000f\uffff\u0001\u0003\t\uffff\u0001\t\u000e\uffff\u0001\u0013\u0001\u0019\u0001\u0004\u0005\uffff\u0001\r\u0001\uffff\u0001\u0011\u0001\uffff\u0001\u0016\u0006\uffff\u0001\u0007\u0001\uffff\u0001\u0001\u0002\uffff\u0001\u000b\u0002\uffff\u0001\0\u0003\uffff\u0001\f\u0002\uffff\u0001\u000f\u0004\uffff\u0001\u000e\u0001\b\u0001\n\u0001\uffff\u0001\u0006\u0001\uffff}>";
    static final String[] DFA11_transitionS = {"\u0001\u0001",
            "\u001a\r\u0004\uffff\u0001\r\u0001\uffff\u0001\r\u0001\u0004\u0001\t\u0001\u0005\u0001\u0003\u0003\r\u0001\u0002\u0002\r\u0001\u0007\u0001\r\u0001\n\u0001\r\u0001\u000b\u0001\r\u0001\f\u0001\r\u0001\b\u0001\u0006\u0005\r",
            "\u0001\u000e\u0007\uffff\u0001\u000f", "\u0001\u0010\u0001\uffff\u0001\u0011", "\u0001\u0012",
            "\u0001\u0013", "\u0001\u0014", "\u0001\u0015", "\u0001\u0016", "\u0001\u0017", "\u0001\u0018",
            "\u0001\u0019", "\u0001\u001a", "", "\u0001\u001b\t\uffff\u0001\u001c", "\u0001\u001d", "\u0001\u001e",
            "\u0001\u001f", "\u0001 ", "\u0001!\u0005\uffff\u0001\"", "\u0001$\u0001#", "\u0001%", "\u0001&", "\u0001'",
            "\u0001(", "\u0001)", "\u0001*", "\u0001+", "\u0001,", "\u0001-", "\u0001/\u0003\uffff\u0001.",
            "\u00011\u0003\uffff\u00012\u0005\uffff\u00010", "\u00013", "\u00015\u0007\uffff\u00014", "\u00016",
            "\u00017", "\u00018", "\u00019", "\u0001:", "\u0001;", "\u0001<", "\u0001=", "\u0001>", "\u0001?",
            "\u0001@", "\u0001A", "\u0001B",
            "\u0001\r\u000b\uffff\n\r\u0007\uffff\u001a\r\u0004\uffff\u0001\r\u0001\uffff\u001a\r", "\u0001D",
            "\u0001E", "\u0001F", "\u0001G", "\u0001H", "\u0001I", "\u0001J", "\u0001K", "\u0001L",
            "\u0001M\u0016\uffff\u0001M", "\u0001N", "\u0001O", "\u0001P", "\u0001Q", "\u0001R",
            "\u0001S\u0016\uffff\u0001S", "\u0001T", "\u0001U", "\u0001V\u0016\uffff\u0001V", "",
            "\u0001\r\u000b\uffff\n\r\u0007\uffff\u001a\r\u0004\uffff\u0001\r\u0001\uffff\u001a\r", "\u0001X",
            "\u0001Y", "\u0001Z", "\u0001[", "\u0001\\", "\u0001]", "\u0001^\u0016\uffff\u0001^", "\u0001_", "",
            "\u0001`", "\u0001a", "\u0001b", "\u0001c", "\u0001d", "", "\u0001e\u0016\uffff\u0001e", "\u0001f", "", "",
            "\u0001g", "\u0001h", "\u0001i", "\u0001j\u0016\uffff\u0001j", "\u0001k", "\u0001l", "", "\u0001m",
            "\u0001n", "\u0001o", "\u0001p", "$r\u0001q\u000br\nq\u0007r\u001aq\u0004r\u0001q\u0001r\u001aq\uff85r",
            "\u0001s", "", "\u0001t\u0016\uffff\u0001t", "\u0001u", "\u0001v", "\u0001w", "", "\u0001x", "\u0001y",
            "\u0001z", "\u0001{", "\u0001|", "\u0001}",
            "$r\u0001q\u000br\nq\u0007r\u001aq\u0004r\u0001q\u0001r\u001aq\uff85r", "", "\u0001~", "", "\u0001\u007f",
            "\u0001\u0080", "\u0001\u0081", "\u0001\u0082\u000f\uffff\u0001\u0083", "\u0001\u0084", "\u0001\u0085",
            "\u0001\u0086", "\u0001\u0087", "\u0001\u0088",
            "$\u008a\u0001\u0089\u000b\u008a\n\u0089\u0007\u008a\u001a\u0089\u0004\u008a\u0001\u0089\u0001\u008a\u001a\u0089\uff85\u008a",
            "\u0001\u008b", "\u0001\u008c", "\u0001\u008d", "\u0001\u008e", "\u0001\u008f", "\u0001\u0090",
            "\u0001\u0091",
            "$\u0093\u0001\u0092\u000b\u0093\n\u0092\u0007\u0093\u001a\u0092\u0004\u0093\u0001\u0092\u0001\u0093\u001a\u0092\uff85\u0093",
            "\u0001\u0094", "\u0001\u0095",
            "$\u008a\u0001\u0089\u000b\u008a\n\u0089\u0007\u008a\u001a\u0089\u0004\u008a\u0001\u0089\u0001\u008a\u001a\u0089\uff85\u008a",
            "", "\u0001\u0096", "\u0001\u0097", "\u0001\u0098", "\u0001\u0099", "\u0001\u009a", "\u0001\u009b",
            "\u0001\u009c",
            "$\u0093\u0001\u0092\u000b\u0093\n\u0092\u0007\u0093\u001a\u0092\u0004\u0093\u0001\u0092\u0001\u0093\u001a\u0092\uff85\u0093",
            "",
            "$\u009e\u0001\u009d\u000b\u009e\n\u009d\u0007\u009e\u001a\u009d\u0004\u009e\u0001\u009d\u0001\u009e\u001a\u009d\uff85\u009e",
            "\u0001\u009f", "\u0001\u00a0", "\u0001\u00a1", "\u0001\u00a2", "\u0001\u00a3", "\u0001\u00a4",
            "\u0001\u00a5\u000b\uffff\u0001\u00a6\u0004\uffff\u0001\u00a7\u0004\uffff\u0001\u00a8", "\u0001\u00a9",
            "$\u009e\u0001\u009d\u000b\u009e\n\u009d\u0007\u009e\u001a\u009d\u0004\u009e\u0001\u009d\u0001\u009e\u001a\u009d\uff85\u009e",
            "", "\u0001\u00aa",
            "\u0001\u00ab\u000b\uffff\n\u00ab\u0007\uffff\u001a\u00ab\u0004\uffff\u0001\u00ab\u0001\uffff\u001a\u00ab",
            "\u0001\u00ad", "\u0001\u00ae", "\u0001\u00af", "\u0001\u00b0", "\u0001\u00b1", "\u0001\u00b2",
            "\u0001\u00b3", "\u0001\u00b4", "\u0001\u00b5", "\u0001\u00b6",
            "\u0001\u00ab\u000b\uffff\n\u00ab\u0007\uffff\u001a\u00ab\u0004\uffff\u0001\u00ab\u0001\uffff\u001a\u00ab",
            "",
            "$\u00b8\u0001\u00b7\u000b\u00b8\n\u00b7\u0007\u00b8\u001a\u00b7\u0004\u00b8\u0001\u00b7\u0001\u00b8\u001a\u00b7\uff85\u00b8",
            "\u0001\u00b9", "\u0001\u00ba", "\u0001\u00bb", "\u0001\u00bc", "\u0001\u00bd", "\u0001\u00be",
            "\u0001\u00bf", "\u0001\u00c0", "\u0001\u00c1",
            "$\u00b8\u0001\u00b7\u000b\u00b8\n\u00b7\u0007\u00b8\u001a\u00b7\u0004\u00b8\u0001\u00b7\u0001\u00b8\u001a\u00b7\uff85\u00b8",
            "", "\u0001\u00c2\u0016\uffff\u0001\u00c2", "\u0001\u00c3", "\u0001\u00c4", "\u0001\u00c5", "\u0001\u00c6",
            "\u0001\u00c7", "\u0001\u00c8", "\u0001\u00c9", "\u0001\u00ca", "", "\u0001\u00cb", "\u0001\u00cc",
            "\u0001\u00cd",
            "$\u00cf\u0001\u00ce\u000b\u00cf\n\u00ce\u0007\u00cf\u001a\u00ce\u0004\u00cf\u0001\u00ce\u0001\u00cf\u001a\u00ce\uff85\u00cf",
            "$\u00d1\u0001\u00d0\u000b\u00d1\n\u00d0\u0007\u00d1\u001a\u00d0\u0004\u00d1\u0001\u00d0\u0001\u00d1\u001a\u00d0\uff85\u00d1",
            "$\u00d3\u0001\u00d2\u000b\u00d3\n\u00d2\u0007\u00d3\u001a\u00d2\u0004\u00d3\u0001\u00d2\u0001\u00d3\u001a\u00d2\uff85\u00d3",
            "\u0001\u00d4", "\u0001\u00d5", "\u0001\u00d6", "\u0001\u00d7", "\u0001\u00d8",
            "$\u00cf\u0001\u00ce\u000b\u00cf\n\u00ce\u0007\u00cf\u001a\u00ce\u0004\u00cf\u0001\u00ce\u0001\u00cf\u001a\u00ce\uff85\u00cf",
            "",
            "$\u00d1\u0001\u00d0\u000b\u00d1\n\u00d0\u0007\u00d1\u001a\u00d0\u0004\u00d1\u0001\u00d0\u0001\u00d1\u001a\u00d0\uff85\u00d1",
            "",
            "$\u00d3\u0001\u00d2\u000b\u00d3\n\u00d2\u0007\u00d3\u001a\u00d2\u0004\u00d3\u0001\u00d2\u0001\u00d3\u001a\u00d2\uff85\u00d3",
            "", "\u0001\u00d9", "\u0001\u00da", "\u0001\u00db", "\u0001\u00dc", "\u0001\u00dd",
            "$\u00df\u0001\u00de\u000b\u00df\n\u00de\u0007\u00df\u001a\u00de\u0004\u00df\u0001\u00de\u0001\u00df\u001a\u00de\uff85\u00df",
            "\u0001\u00e0",
            "$\u00e2\u0001\u00e1\u000b\u00e2\n\u00e1\u0007\u00e2\u001a\u00e1\u0004\u00e2\u0001\u00e1\u0001\u00e2\u001a\u00e1\uff85\u00e2",
            "\u0001\u00e3", "\u0001\u00e4",
            "$\u00df\u0001\u00de\u000b\u00df\n\u00de\u0007\u00df\u001a\u00de\u0004\u00df\u0001\u00de\u0001\u00df\u001a\u00de\uff85\u00df",
            "", "\u0001\u00e5",
            "$\u00e2\u0001\u00e1\u000b\u00e2\n\u00e1\u0007\u00e2\u001a\u00e1\u0004\u00e2\u0001\u00e1\u0001\u00e2\u001a\u00e1\uff85\u00e2",
            "", "\u0001\u00e6", "\u0001\u00e7",
            "$\u00e9\u0001\u00e8\u000b\u00e9\n\u00e8\u0007\u00e9\u001a\u00e8\u0004\u00e9\u0001\u00e8\u0001\u00e9\u001a\u00e8\uff85\u00e9",
            "\u0001\u00ea", "\u0001\u00eb",
            "$\u00e9\u0001\u00e8\u000b\u00e9\n\u00e8\u0007\u00e9\u001a\u00e8\u0004\u00e9\u0001\u00e8\u0001\u00e9\u001a\u00e8\uff85\u00e9",
            "", "\u0001\u00ec", "\u0001\u00ed", "\u0001\u00ee",
            "$\u00f0\u0001\u00ef\u000b\u00f0\n\u00ef\u0007\u00f0\u001a\u00ef\u0004\u00f0\u0001\u00ef\u0001\u00f0\u001a\u00ef\uff85\u00f0",
            "$\u00f2\u0001\u00f1\u000b\u00f2\n\u00f1\u0007\u00f2\u001a\u00f1\u0004\u00f2\u0001\u00f1\u0001\u00f2\u001a\u00f1\uff85\u00f2",
            "$\u00f0\u0001\u00ef\u000b\u00f0\n\u00ef\u0007\u00f0\u001a\u00ef\u0004\u00f0\u0001\u00ef\u0001\u00f0\u001a\u00ef\uff85\u00f0",
            "",
            "$\u00f2\u0001\u00f1\u000b\u00f2\n\u00f1\u0007\u00f2\u001a\u00f1\u0004\u00f2\u0001\u00f1\u0001\u00f2\u001a\u00f1\uff85\u00f2",
            ""};

    static final short[] DFA11_eot = DFA.unpackEncodedString(DFA11_eotS);
    static final short[] DFA11_eof = DFA.unpackEncodedString(DFA11_eofS);
    static final char[] DFA11_min = DFA.unpackEncodedStringToUnsignedChars(DFA11_minS);
    static final char[] DFA11_max = DFA.unpackEncodedStringToUnsignedChars(DFA11_maxS);
    static final short[] DFA11_accept = DFA.unpackEncodedString(DFA11_acceptS);
    static final short[] DFA11_special = DFA.unpackEncodedString(DFA11_specialS);
    static final short[][] DFA11_transition;

    static {
        int numStates = DFA11_transitionS.length;
        DFA11_transition = new short[numStates][];
        for (int i=0; i<numStates; i++) {
            DFA11_transition[i] = DFA.unpackEncodedString(DFA11_transitionS[i]);
        }
    }

    protected class DFA11 extends DFA {

        public DFA11(BaseRecognizer recognizer) {
            this.recognizer = recognizer;
            this.decisionNumber = 11;
            this.eot = DFA11_eot;
            this.eof = DFA11_eof;
            this.min = DFA11_min;
            this.max = DFA11_max;
            this.accept = DFA11_accept;
            this.special = DFA11_special;
            this.transition = DFA11_transition;
        }
        public String getDescription() {
            return "1:1: Tokens : ( PP_IFDEF | PP_IFNDEF | PP_ELSIF | PP_ELSE | PP_ENDIF | PP_BEGIN_KEYWORDS | PP_END_KEYWORDS | PP_DEFINE | PP_UNDEF | PP_LINE | PP_INCLUDE | PP_EXPAND | PP_TIMESCALE | PP_CELLDEFINE | PP_ENDCELLDEFINE | PP_UNCONNECTED_DRIVE | PP_NOUNCONNECTED_DRIVE | PP_PRAGMA | PP_RESETALL | PP_DEFAULT_DECAY_TIME | PP_DEFAULT_TRIREG_STRENGTH | PP_DELAY_MODE_DISTRIBUTED | PP_DELAY_MODE_PATH | PP_DELAY_MODE_UNIT | PP_DELAY_MODE_ZERO );";
        }
        public int specialStateTransition(int s, IntStream _input) throws NoViableAltException {
            IntStream input = _input;
        	int _s = s;
            switch ( s ) {
                    case 0 : 
                        int LA11_225 = input.LA(1);

                        s = -1;
                        if ( ((LA11_225>='\u0000' && LA11_225<='#')||(LA11_225>='%' && LA11_225<='/')||(LA11_225>=':' && LA11_225<='@')||(LA11_225>='[' && LA11_225<='^')||LA11_225=='`'||(LA11_225>='{' && LA11_225<='\uFFFF')) ) {s = 226;}

                        else if ( (LA11_225=='$'||(LA11_225>='0' && LA11_225<='9')||(LA11_225>='A' && LA11_225<='Z')||LA11_225=='_'||(LA11_225>='a' && LA11_225<='z')) ) {s = 225;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 1 : 
                        int LA11_219 = input.LA(1);

                        s = -1;
                        if ( (LA11_219=='$'||(LA11_219>='0' && LA11_219<='9')||(LA11_219>='A' && LA11_219<='Z')||LA11_219=='_'||(LA11_219>='a' && LA11_219<='z')) ) {s = 225;}

                        else if ( ((LA11_219>='\u0000' && LA11_219<='#')||(LA11_219>='%' && LA11_219<='/')||(LA11_219>=':' && LA11_219<='@')||(LA11_219>='[' && LA11_219<='^')||LA11_219=='`'||(LA11_219>='{' && LA11_219<='\uFFFF')) ) {s = 226;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 2 : 
                        int LA11_146 = input.LA(1);

                        s = -1;
                        if ( ((LA11_146>='\u0000' && LA11_146<='#')||(LA11_146>='%' && LA11_146<='/')||(LA11_146>=':' && LA11_146<='@')||(LA11_146>='[' && LA11_146<='^')||LA11_146=='`'||(LA11_146>='{' && LA11_146<='\uFFFF')) ) {s = 147;}

                        else if ( (LA11_146=='$'||(LA11_146>='0' && LA11_146<='9')||(LA11_146>='A' && LA11_146<='Z')||LA11_146=='_'||(LA11_146>='a' && LA11_146<='z')) ) {s = 146;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 3 : 
                        int LA11_173 = input.LA(1);

                        s = -1;
                        if ( (LA11_173=='$'||(LA11_173>='0' && LA11_173<='9')||(LA11_173>='A' && LA11_173<='Z')||LA11_173=='_'||(LA11_173>='a' && LA11_173<='z')) ) {s = 183;}

                        else if ( ((LA11_173>='\u0000' && LA11_173<='#')||(LA11_173>='%' && LA11_173<='/')||(LA11_173>=':' && LA11_173<='@')||(LA11_173>='[' && LA11_173<='^')||LA11_173=='`'||(LA11_173>='{' && LA11_173<='\uFFFF')) ) {s = 184;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 4 : 
                        int LA11_200 = input.LA(1);

                        s = -1;
                        if ( (LA11_200=='$'||(LA11_200>='0' && LA11_200<='9')||(LA11_200>='A' && LA11_200<='Z')||LA11_200=='_'||(LA11_200>='a' && LA11_200<='z')) ) {s = 210;}

                        else if ( ((LA11_200>='\u0000' && LA11_200<='#')||(LA11_200>='%' && LA11_200<='/')||(LA11_200>=':' && LA11_200<='@')||(LA11_200>='[' && LA11_200<='^')||LA11_200=='`'||(LA11_200>='{' && LA11_200<='\uFFFF')) ) {s = 211;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 5 : 
                        int LA11_157 = input.LA(1);

                        s = -1;
                        if ( ((LA11_157>='\u0000' && LA11_157<='#')||(LA11_157>='%' && LA11_157<='/')||(LA11_157>=':' && LA11_157<='@')||(LA11_157>='[' && LA11_157<='^')||LA11_157=='`'||(LA11_157>='{' && LA11_157<='\uFFFF')) ) {s = 158;}

                        else if ( (LA11_157=='$'||(LA11_157>='0' && LA11_157<='9')||(LA11_157>='A' && LA11_157<='Z')||LA11_157=='_'||(LA11_157>='a' && LA11_157<='z')) ) {s = 157;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 6 : 
                        int LA11_241 = input.LA(1);

                        s = -1;
                        if ( ((LA11_241>='\u0000' && LA11_241<='#')||(LA11_241>='%' && LA11_241<='/')||(LA11_241>=':' && LA11_241<='@')||(LA11_241>='[' && LA11_241<='^')||LA11_241=='`'||(LA11_241>='{' && LA11_241<='\uFFFF')) ) {s = 242;}

                        else if ( (LA11_241=='$'||(LA11_241>='0' && LA11_241<='9')||(LA11_241>='A' && LA11_241<='Z')||LA11_241=='_'||(LA11_241>='a' && LA11_241<='z')) ) {s = 241;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 7 : 
                        int LA11_217 = input.LA(1);

                        s = -1;
                        if ( (LA11_217=='$'||(LA11_217>='0' && LA11_217<='9')||(LA11_217>='A' && LA11_217<='Z')||LA11_217=='_'||(LA11_217>='a' && LA11_217<='z')) ) {s = 222;}

                        else if ( ((LA11_217>='\u0000' && LA11_217<='#')||(LA11_217>='%' && LA11_217<='/')||(LA11_217>=':' && LA11_217<='@')||(LA11_217>='[' && LA11_217<='^')||LA11_217=='`'||(LA11_217>='{' && LA11_217<='\uFFFF')) ) {s = 223;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 8 : 
                        int LA11_238 = input.LA(1);

                        s = -1;
                        if ( (LA11_238=='$'||(LA11_238>='0' && LA11_238<='9')||(LA11_238>='A' && LA11_238<='Z')||LA11_238=='_'||(LA11_238>='a' && LA11_238<='z')) ) {s = 241;}

                        else if ( ((LA11_238>='\u0000' && LA11_238<='#')||(LA11_238>='%' && LA11_238<='/')||(LA11_238>=':' && LA11_238<='@')||(LA11_238>='[' && LA11_238<='^')||LA11_238=='`'||(LA11_238>='{' && LA11_238<='\uFFFF')) ) {s = 242;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 9 : 
                        int LA11_183 = input.LA(1);

                        s = -1;
                        if ( ((LA11_183>='\u0000' && LA11_183<='#')||(LA11_183>='%' && LA11_183<='/')||(LA11_183>=':' && LA11_183<='@')||(LA11_183>='[' && LA11_183<='^')||LA11_183=='`'||(LA11_183>='{' && LA11_183<='\uFFFF')) ) {s = 184;}

                        else if ( (LA11_183=='$'||(LA11_183>='0' && LA11_183<='9')||(LA11_183>='A' && LA11_183<='Z')||LA11_183=='_'||(LA11_183>='a' && LA11_183<='z')) ) {s = 183;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 10 : 
                        int LA11_239 = input.LA(1);

                        s = -1;
                        if ( ((LA11_239>='\u0000' && LA11_239<='#')||(LA11_239>='%' && LA11_239<='/')||(LA11_239>=':' && LA11_239<='@')||(LA11_239>='[' && LA11_239<='^')||LA11_239=='`'||(LA11_239>='{' && LA11_239<='\uFFFF')) ) {s = 240;}

                        else if ( (LA11_239=='$'||(LA11_239>='0' && LA11_239<='9')||(LA11_239>='A' && LA11_239<='Z')||LA11_239=='_'||(LA11_239>='a' && LA11_239<='z')) ) {s = 239;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 11 : 
                        int LA11_222 = input.LA(1);

                        s = -1;
                        if ( ((LA11_222>='\u0000' && LA11_222<='#')||(LA11_222>='%' && LA11_222<='/')||(LA11_222>=':' && LA11_222<='@')||(LA11_222>='[' && LA11_222<='^')||LA11_222=='`'||(LA11_222>='{' && LA11_222<='\uFFFF')) ) {s = 223;}

                        else if ( (LA11_222=='$'||(LA11_222>='0' && LA11_222<='9')||(LA11_222>='A' && LA11_222<='Z')||LA11_222=='_'||(LA11_222>='a' && LA11_222<='z')) ) {s = 222;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 12 : 
                        int LA11_229 = input.LA(1);

                        s = -1;
                        if ( (LA11_229=='$'||(LA11_229>='0' && LA11_229<='9')||(LA11_229>='A' && LA11_229<='Z')||LA11_229=='_'||(LA11_229>='a' && LA11_229<='z')) ) {s = 232;}

                        else if ( ((LA11_229>='\u0000' && LA11_229<='#')||(LA11_229>='%' && LA11_229<='/')||(LA11_229>=':' && LA11_229<='@')||(LA11_229>='[' && LA11_229<='^')||LA11_229=='`'||(LA11_229>='{' && LA11_229<='\uFFFF')) ) {s = 233;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 13 : 
                        int LA11_206 = input.LA(1);

                        s = -1;
                        if ( ((LA11_206>='\u0000' && LA11_206<='#')||(LA11_206>='%' && LA11_206<='/')||(LA11_206>=':' && LA11_206<='@')||(LA11_206>='[' && LA11_206<='^')||LA11_206=='`'||(LA11_206>='{' && LA11_206<='\uFFFF')) ) {s = 207;}

                        else if ( (LA11_206=='$'||(LA11_206>='0' && LA11_206<='9')||(LA11_206>='A' && LA11_206<='Z')||LA11_206=='_'||(LA11_206>='a' && LA11_206<='z')) ) {s = 206;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 14 : 
                        int LA11_237 = input.LA(1);

                        s = -1;
                        if ( (LA11_237=='$'||(LA11_237>='0' && LA11_237<='9')||(LA11_237>='A' && LA11_237<='Z')||LA11_237=='_'||(LA11_237>='a' && LA11_237<='z')) ) {s = 239;}

                        else if ( ((LA11_237>='\u0000' && LA11_237<='#')||(LA11_237>='%' && LA11_237<='/')||(LA11_237>=':' && LA11_237<='@')||(LA11_237>='[' && LA11_237<='^')||LA11_237=='`'||(LA11_237>='{' && LA11_237<='\uFFFF')) ) {s = 240;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 15 : 
                        int LA11_232 = input.LA(1);

                        s = -1;
                        if ( ((LA11_232>='\u0000' && LA11_232<='#')||(LA11_232>='%' && LA11_232<='/')||(LA11_232>=':' && LA11_232<='@')||(LA11_232>='[' && LA11_232<='^')||LA11_232=='`'||(LA11_232>='{' && LA11_232<='\uFFFF')) ) {s = 233;}

                        else if ( (LA11_232=='$'||(LA11_232>='0' && LA11_232<='9')||(LA11_232>='A' && LA11_232<='Z')||LA11_232=='_'||(LA11_232>='a' && LA11_232<='z')) ) {s = 232;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 16 : 
                        int LA11_99 = input.LA(1);

                        s = -1;
                        if ( (LA11_99=='$'||(LA11_99>='0' && LA11_99<='9')||(LA11_99>='A' && LA11_99<='Z')||LA11_99=='_'||(LA11_99>='a' && LA11_99<='z')) ) {s = 113;}

                        else if ( ((LA11_99>='\u0000' && LA11_99<='#')||(LA11_99>='%' && LA11_99<='/')||(LA11_99>=':' && LA11_99<='@')||(LA11_99>='[' && LA11_99<='^')||LA11_99=='`'||(LA11_99>='{' && LA11_99<='\uFFFF')) ) {s = 114;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 17 : 
                        int LA11_208 = input.LA(1);

                        s = -1;
                        if ( ((LA11_208>='\u0000' && LA11_208<='#')||(LA11_208>='%' && LA11_208<='/')||(LA11_208>=':' && LA11_208<='@')||(LA11_208>='[' && LA11_208<='^')||LA11_208=='`'||(LA11_208>='{' && LA11_208<='\uFFFF')) ) {s = 209;}

                        else if ( (LA11_208=='$'||(LA11_208>='0' && LA11_208<='9')||(LA11_208>='A' && LA11_208<='Z')||LA11_208=='_'||(LA11_208>='a' && LA11_208<='z')) ) {s = 208;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 18 : 
                        int LA11_134 = input.LA(1);

                        s = -1;
                        if ( (LA11_134=='$'||(LA11_134>='0' && LA11_134<='9')||(LA11_134>='A' && LA11_134<='Z')||LA11_134=='_'||(LA11_134>='a' && LA11_134<='z')) ) {s = 146;}

                        else if ( ((LA11_134>='\u0000' && LA11_134<='#')||(LA11_134>='%' && LA11_134<='/')||(LA11_134>=':' && LA11_134<='@')||(LA11_134>='[' && LA11_134<='^')||LA11_134=='`'||(LA11_134>='{' && LA11_134<='\uFFFF')) ) {s = 147;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 19 : 
                        int LA11_198 = input.LA(1);

                        s = -1;
                        if ( (LA11_198=='$'||(LA11_198>='0' && LA11_198<='9')||(LA11_198>='A' && LA11_198<='Z')||LA11_198=='_'||(LA11_198>='a' && LA11_198<='z')) ) {s = 206;}

                        else if ( ((LA11_198>='\u0000' && LA11_198<='#')||(LA11_198>='%' && LA11_198<='/')||(LA11_198>=':' && LA11_198<='@')||(LA11_198>='[' && LA11_198<='^')||LA11_198=='`'||(LA11_198>='{' && LA11_198<='\uFFFF')) ) {s = 207;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 20 : 
                        int LA11_113 = input.LA(1);

                        s = -1;
                        if ( ((LA11_113>='\u0000' && LA11_113<='#')||(LA11_113>='%' && LA11_113<='/')||(LA11_113>=':' && LA11_113<='@')||(LA11_113>='[' && LA11_113<='^')||LA11_113=='`'||(LA11_113>='{' && LA11_113<='\uFFFF')) ) {s = 114;}

                        else if ( (LA11_113=='$'||(LA11_113>='0' && LA11_113<='9')||(LA11_113>='A' && LA11_113<='Z')||LA11_113=='_'||(LA11_113>='a' && LA11_113<='z')) ) {s = 113;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 21 : 
                        int LA11_126 = input.LA(1);

                        s = -1;
                        if ( (LA11_126=='$'||(LA11_126>='0' && LA11_126<='9')||(LA11_126>='A' && LA11_126<='Z')||LA11_126=='_'||(LA11_126>='a' && LA11_126<='z')) ) {s = 137;}

                        else if ( ((LA11_126>='\u0000' && LA11_126<='#')||(LA11_126>='%' && LA11_126<='/')||(LA11_126>=':' && LA11_126<='@')||(LA11_126>='[' && LA11_126<='^')||LA11_126=='`'||(LA11_126>='{' && LA11_126<='\uFFFF')) ) {s = 138;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 22 : 
                        int LA11_210 = input.LA(1);

                        s = -1;
                        if ( ((LA11_210>='\u0000' && LA11_210<='#')||(LA11_210>='%' && LA11_210<='/')||(LA11_210>=':' && LA11_210<='@')||(LA11_210>='[' && LA11_210<='^')||LA11_210=='`'||(LA11_210>='{' && LA11_210<='\uFFFF')) ) {s = 211;}

                        else if ( (LA11_210=='$'||(LA11_210>='0' && LA11_210<='9')||(LA11_210>='A' && LA11_210<='Z')||LA11_210=='_'||(LA11_210>='a' && LA11_210<='z')) ) {s = 210;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 23 : 
                        int LA11_137 = input.LA(1);

                        s = -1;
                        if ( ((LA11_137>='\u0000' && LA11_137<='#')||(LA11_137>='%' && LA11_137<='/')||(LA11_137>=':' && LA11_137<='@')||(LA11_137>='[' && LA11_137<='^')||LA11_137=='`'||(LA11_137>='{' && LA11_137<='\uFFFF')) ) {s = 138;}

                        else if ( (LA11_137=='$'||(LA11_137>='0' && LA11_137<='9')||(LA11_137>='A' && LA11_137<='Z')||LA11_137=='_'||(LA11_137>='a' && LA11_137<='z')) ) {s = 137;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 24 : 
                        int LA11_148 = input.LA(1);

                        s = -1;
                        if ( (LA11_148=='$'||(LA11_148>='0' && LA11_148<='9')||(LA11_148>='A' && LA11_148<='Z')||LA11_148=='_'||(LA11_148>='a' && LA11_148<='z')) ) {s = 157;}

                        else if ( ((LA11_148>='\u0000' && LA11_148<='#')||(LA11_148>='%' && LA11_148<='/')||(LA11_148>=':' && LA11_148<='@')||(LA11_148>='[' && LA11_148<='^')||LA11_148=='`'||(LA11_148>='{' && LA11_148<='\uFFFF')) ) {s = 158;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;

                    case 25 : 
                        int LA11_199 = input.LA(1);

                        s = -1;
                        if ( (LA11_199=='$'||(LA11_199>='0' && LA11_199<='9')||(LA11_199>='A' && LA11_199<='Z')||LA11_199=='_'||(LA11_199>='a' && LA11_199<='z')) ) {s = 208;}

                        else if ( ((LA11_199>='\u0000' && LA11_199<='#')||(LA11_199>='%' && LA11_199<='/')||(LA11_199>=':' && LA11_199<='@')||(LA11_199>='[' && LA11_199<='^')||LA11_199=='`'||(LA11_199>='{' && LA11_199<='\uFFFF')) ) {s = 209;}

                        else {s = 13;}

                         
                        if ( s>=0 ) return s;
                        break;
            }
            NoViableAltException nvae =
                new NoViableAltException(getDescription(), 11, _s, input);
            error(nvae);
            throw nvae;
        }
    }
 

}
