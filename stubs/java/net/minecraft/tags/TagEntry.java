// Stand-in for Minecraft's TagEntry: one entry of a tag file: an element id or "#tag", required or optional.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

public final class TagEntry {
    private final Identifier id;
    private final boolean tag;
    private final boolean required;

    private TagEntry(Identifier id, boolean tag, boolean required) {
        this.id = id;
        this.tag = tag;
        this.required = required;
    }

    public static TagEntry optionalElement(Identifier id) {
        return new TagEntry(id, false, false);
    }

    public static TagEntry tag(Identifier id) {
        return new TagEntry(id, true, true);
    }

    public static TagEntry optionalTag(Identifier id) {
        return new TagEntry(id, true, false);
    }

    /** A tag file value: "ns:id", "#ns:tag", or {"id": ..., "required": false}. */
    public static TagEntry fromJson(JsonElement json) {
        boolean required = true;
        String text;
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            text = object.get("id").getAsString();
            if (object.has("required")) required = object.get("required").getAsBoolean();
        } else {
            text = json.getAsString();
        }
        boolean isTag = text.startsWith("#");
        return new TagEntry(Identifier.parse(isTag ? text.substring(1) : text), isTag, required);
    }

    public Identifier getId() {
        return id;
    }

    public boolean isTag() {
        return tag;
    }

    public boolean isRequired() {
        return required;
    }

    public void visitRequiredDependencies(Consumer<Identifier> visitor) {
        if (tag && required) visitor.accept(id);
    }

    public void visitOptionalDependencies(Consumer<Identifier> visitor) {
        if (tag && !required) visitor.accept(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagEntry e && e.id.equals(id) && e.tag == tag && e.required == required;
    }

    @Override
    public int hashCode() {
        return id.hashCode() * 4 + (tag ? 2 : 0) + (required ? 1 : 0);
    }

    @Override
    public String toString() {
        String text = (tag ? "#" : "") + id;
        return required ? text : text + "?";
    }
}
