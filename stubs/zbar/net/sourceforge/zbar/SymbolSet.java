// Stand-in for ZBar's net.sourceforge.zbar.SymbolSet: the codes found by the last scan.
package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) { this.symbols = symbols; }

    public int size() { return symbols.size(); }

    public Iterator<Symbol> iterator() { return symbols.iterator(); }
}
