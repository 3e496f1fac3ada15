// Stand-in for Minecraft's Resource: one file found in a pack, opened on demand.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final String sourcePackId;
    private final Opener opener;

    public Resource(String sourcePackId, Opener opener) {
        this.sourcePackId = sourcePackId;
        this.opener = opener;
    }

    public String sourcePackId() { return sourcePackId; }
    public InputStream open() throws IOException { return opener.open(); }
    public BufferedReader openAsReader() throws IOException { return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8)); }

    @FunctionalInterface
    public interface Opener {
        InputStream open() throws IOException;
    }
}
