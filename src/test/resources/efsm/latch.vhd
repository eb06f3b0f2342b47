-- A register of a small integer, loaded on the rising clock edge.
library ieee;
use ieee.std_logic_1164.all;

entity latch is
  port (
    clk : in  std_logic;
    d   : in  integer range 0 to 7;
    q   : out integer range 0 to 7
  );
end latch;

architecture rtl of latch is
begin
  process (clk)
  begin
    if clk'event and clk = '1' then
      q <= d;
    end if;
  end process;
end rtl;
