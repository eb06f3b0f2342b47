-- The parity of a byte, computed by a for loop, and the byte with its nibbles swapped.
library ieee;
use ieee.std_logic_1164.all;

entity parity is
  port (
    data : in  std_logic_vector(7 downto 0);
    odd  : out std_logic;
    swap : out std_logic_vector(7 downto 0)
  );
end parity;

architecture rtl of parity is
begin
  process (data)
    variable p : std_logic;
  begin
    p := '0';
    for i in 0 to 7 loop
      p := p xor data(i);
    end loop;
    odd <= p;
  end process;

  swap(7 downto 4) <= data(3 downto 0);
  swap(3 downto 0) <= data(7 downto 4);
end rtl;
