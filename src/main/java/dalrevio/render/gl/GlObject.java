/*
 * Abstract base that stores one integer handle, publicly readable, set only by subclasses or
 * package code.
 */
package dalrevio.render.gl;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter(AccessLevel.PUBLIC)
@Setter(AccessLevel.PROTECTED)
public abstract class GlObject {

    private int handle;
}
