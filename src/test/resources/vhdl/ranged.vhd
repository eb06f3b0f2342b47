-- A counter whose state is an integer range 2 to 5, stepping and wrapping from 5 to 2.
library ieee;
use ieee.std_logic_1164.all;

entity ranged is
  port (
    clk  : in  std_logic;
    rst  : in  std_logic;
    last : out std_logic
  );
end ranged;

architecture rtl of ranged is
  signal s : integer range 2 to 5;
begin
  process (clk, rst)
  begin
    if rst = '1' then
      s <= 2;
    elsif clk'event and clk = '1' then
      if s = 5 then
        s <= 2;
      else
        s <= s + 1;
      end if;
    end if;
  end process;

  last <= '1' when s = 5 else '0';
end rtl;
