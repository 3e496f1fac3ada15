/*
 * Runs the "megatools guide" command as the player and checks that it records exactly one guide
 * opening, for that player, for the mod's guide, at the index.md page. It also checks that the
 * bare command and the command with an extra argument both fail and open nothing.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import guideme.GuidesCommon;
import guideme.PageAnchor;
import standin.Host;

class CommandTest {
    @Test
    void guideCommandOpensTheGuideAtItsIndexPage() {
        Host.start();
        // OPENED is static, so it is cleared to keep openings from earlier tests out of the
        // counts.
        GuidesCommon.OPENED.clear();
        assertTrue(Host.command("megatools guide"));
        assertEquals(1, GuidesCommon.OPENED.size());
        GuidesCommon.Opened opened = GuidesCommon.OPENED.get(0);
        assertSame(Host.player, opened.player());
        assertEquals(GuideCompat.GUIDE, opened.guide());
        assertEquals(PageAnchor.page(MegaTools.id("index.md")), opened.anchor());

        // Both calls must fail, and the count staying at 1 shows that neither one opened the
        // guide.
        assertFalse(Host.command("megatools"));
        assertFalse(Host.command("megatools guide index"));
        assertEquals(1, GuidesCommon.OPENED.size());
    }
}
