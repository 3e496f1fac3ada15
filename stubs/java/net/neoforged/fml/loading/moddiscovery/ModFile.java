// Stand-in for FML's ModFile: the file a mod was loaded from.
package net.neoforged.fml.loading.moddiscovery;

import net.neoforged.fml.jarcontents.JarContents;

public class ModFile {
    private final JarContents contents;

    public ModFile(JarContents contents) {
        this.contents = contents;
    }

    public JarContents getContents() {
        return contents;
    }
}
