-- A 16-bit counter x and a 16-bit register y that counts the wraps of x.
library ieee;
use ieee.std_logic_1164.all;
use ieee.std_logic_unsigned.all;

entity pair is
  port (
    clk : in  std_logic;
    rst : in  std_logic;
    a   : out std_logic_vector(15 downto 0);
    b   : out std_logic_vector(15 downto 0)
  );
end pair;

architecture rtl of pair is
  signal x : std_logic_vector(15 downto 0);
  signal y : std_logic_vector(15 downto 0);
begin
  process (clk, rst)
  begin
    if rst = '1' then
      x <= (others => '0');
      y <= (others => '0');
    elsif clk'event and clk = '1' then
      if x = "1111111111111111" then
        x <= (others => '0');
        y <= y + 1;
      else
        x <= x + 1;
      end if;
    end if;
  end process;

  a <= x;
  b <= y;
end rtl;
