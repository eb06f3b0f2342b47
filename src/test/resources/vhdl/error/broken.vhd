-- The assignment lacks its ';', so the reader stops at 'end' on line 12.
library ieee;
use ieee.std_logic_1164.all;

entity broken is
  port (a : in std_logic; y : out std_logic);
end broken;

architecture rtl of broken is
begin
  y <= a
end rtl;
