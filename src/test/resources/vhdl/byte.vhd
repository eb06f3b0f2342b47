-- An 8-bit counter with asynchronous reset.
library ieee;
use ieee.std_logic_1164.all;
use ieee.std_logic_unsigned.all;

entity byte is
  port (
    clk   : in  std_logic;
    rst   : in  std_logic;
    count : out std_logic_vector(7 downto 0)
  );
end byte;

architecture rtl of byte is
  signal cnt : std_logic_vector(7 downto 0);
begin
  process (clk, rst)
  begin
    if rst = '1' then
      cnt <= (others => '0');
    elsif clk'event and clk = '1' then
      if cnt = "11111111" then
        cnt <= "00000000";
      else
        cnt <= cnt + 1;
      end if;
    end if;
  end process;

  count <= cnt;
end rtl;
