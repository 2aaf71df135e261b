// Stand-in for Mojang's blaze3d VertexFormat (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record VertexFormat(String name, List<String> elements) {
}
