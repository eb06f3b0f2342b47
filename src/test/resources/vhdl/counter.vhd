-- A decimal counter: asynchronous reset, enable, wraps from 9 to 0.
library ieee;
use ieee.std_logic_1164.all;
use ieee.std_logic_unsigned.all;

entity counter is
  port (
    clk   : in  std_logic;
    rst   : in  std_logic;
    en    : in  std_logic;
    count : out std_logic_vector(3 downto 0)
  );
end counter;

architecture rtl of counter is
  signal cnt : std_logic_vector(3 downto 0);
begin
  process (clk, rst)
  begin
    if rst = '1' then
      cnt <= (others => '0');
    elsif clk'event and clk = '1' then
      if en = '1' then
        if cnt = "1001" then
          cnt <= "0000";
        else
          cnt <= cnt + 1;
        end if;
      end if;
    end if;
  end process;

  count <= cnt;
end rtl;
