// Stand-in for Mojang's RenderPipeline: a named draw pipeline (nothing is drawn).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
}
