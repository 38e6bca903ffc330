// Stand-in for the outside application framework's resource manager; written for this build, not
// the original library.
package com.sellavan.framework.infrastructure;

/**
 * The named resources of an application. The stand-in holds no resources: it names its owner.
 */
public class CycResourceManager {

    public CycResourceManager(String name) {
        this.name = name;
    }

    public String toString() {
        return "CycResourceManager " + name;
    }

    private final String name;
}
