-- A 4-bit shift register written with a for loop.
library ieee;
use ieee.std_logic_1164.all;

entity shift is
  port (
    clk : in  std_logic;
    din : in  std_logic;
    q   : out std_logic_vector(3 downto 0)
  );
end shift;

architecture rtl of shift is
  signal r : std_logic_vector(3 downto 0);
begin
  process (clk)
  begin
    if clk'event and clk = '1' then
      for i in 3 downto 1 loop
        r(i) <= r(i - 1);
      end loop;
      r(0) <= din;
    end if;
  end process;

  q <= r;
end rtl;
