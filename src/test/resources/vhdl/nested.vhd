-- The parity of four bits, computed by two nested for loops.
library ieee;
use ieee.std_logic_1164.all;

entity nested is
  port (
    d   : in  std_logic_vector(3 downto 0);
    odd : out std_logic
  );
end nested;

architecture rtl of nested is
begin
  process (d)
    variable p : std_logic;
  begin
    p := '0';
    for i in 0 to 1 loop
      for j in 0 to 1 loop
        p := p xor d(i * 2 + j);
      end loop;
    end loop;
    odd <= p;
  end process;
end rtl;
