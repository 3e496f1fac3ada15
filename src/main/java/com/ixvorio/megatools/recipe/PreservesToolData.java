package com.ixvorio.megatools.recipe;

/** Marks a crafting recipe whose multitool contents {@link ToolCarryOver} leaves in place instead of refunding. */
public interface PreservesToolData {
}
