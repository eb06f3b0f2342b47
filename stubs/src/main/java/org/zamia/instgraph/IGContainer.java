// Stand-in for the Zamia VHDL front end: the local declarations of a structure or process.
package org.zamia.instgraph;

import java.util.ArrayList;
import java.util.List;

public class IGContainer {

    private final List<IGContainerItem> fItems = new ArrayList<>();

    void add(IGContainerItem aItem) {
        fItems.add(aItem);
    }

    public int getNumLocalItems() {
        return fItems.size();
    }

    public IGContainerItem getLocalItem(int aIdx) {
        return fItems.get(aIdx);
    }
}
