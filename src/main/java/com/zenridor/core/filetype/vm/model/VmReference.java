package com.zenridor.core.filetype.vm.model;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tag references of the open project's VM files: for each tag, the VM files that refer to it.
 */
public final class VmReference {

    private static final VmReference INSTANCE = new VmReference();

    private final Map<String, Set<String>> tagRefMaps = new ConcurrentHashMap<>();

    private VmReference() {
    }

    public static VmReference getInstance() {
        return INSTANCE;
    }

    public void cleanTagRefMaps() {
        tagRefMaps.clear();
    }
}
