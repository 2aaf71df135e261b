/*
 * Service that creates one instance each of three font types when started and hands them out by
 * class. Fonts live in a class-to-instance map, so getFont returns null before start runs or for
 * any class not registered there.
 */
package dalrevio.font;

import dalrevio.Service;
import dalrevio.ServicePriority;

import com.google.common.collect.ClassToInstanceMap;
import com.google.common.collect.MutableClassToInstanceMap;

import lombok.Getter;
import lombok.Setter;

@ServicePriority(value = 300)
public class FontService extends Service {

    @Getter
    @Setter
    private static FontService instance;

    private final ClassToInstanceMap<Font> fonts;

    public FontService() {
        this.fonts = MutableClassToInstanceMap.create();
    }

    @Override
    public void start() throws Exception {
        // Each constructor loads its glyph file and atlas at once; a failed load leaves fallback
        // values instead of throwing.
        this.fonts.putInstance(SuisseMediumFont.class, new SuisseMediumFont());
        this.fonts.putInstance(IconFont.class, new IconFont());
        this.fonts.putInstance(MinecraftFont.class, new MinecraftFont());
    }

    @Override
    public void stop() throws Exception {
    }

    public Font getFont(Class<? extends Font> fontClass) {
        return this.fonts.getInstance(fontClass);
    }
}
