/*
 * Replaces look-alike letters such as small capitals and superscript letters with plain Latin
 * letters through a static lookup table, then decomposes the result with Unicode NFD, lowercases
 * it and trims it. The static initializer fills the table once when the class loads, before
 * normalizeText can run, and the shown code only reads it afterwards.
 */
package dalrevio.util;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.Normalizer;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * Константы:
 * - CHAR_MAP: Преобразует специальные Unicode-символы в обычные латинские аналоги.
 * - decodedConstants: Массив int, декодируемый из Base64 при загрузке класса.
 */
// Класс для нормализации текста, приводящий произвольный текст (в том числе с Unicode и диакритическими знаками) к унифицированному виду в нижнем регистре.
@Slf4j
public class TextNormalizer {

    /**
     * Keys are single UTF-16 chars, so only characters in the Basic Multilingual Plane can be
     * mapped; a later put for the same key replaces the earlier value.
     */
    private static final Map<Character, Character> CHAR_MAP = new HashMap<>();
    private static int[] decodedConstants;

    static {
        final String ENCODED_MATRIX = "";
        final byte[] bytes = Base64.getDecoder().decode(ENCODED_MATRIX);
        // ByteBuffer.wrap uses big-endian order, so each four decoded bytes form one int with the
        // most significant byte first; the int view drops any one to three bytes left over at the
        // end.
        final IntBuffer intBuffer = ByteBuffer.wrap(bytes).asIntBuffer();
        final int[] constants = new int[intBuffer.remaining()];
        intBuffer.get(constants);
        decodedConstants = constants;

        final String FROM_CHARS =    "";
        final String TO_CHARS =      "abcdefghijklmnopqrstuvwxyz";
        // The loop stops at the shorter of the two strings, so characters at the end of the longer
        // one get no entry.
        for (int ixD = 0; ixD < FROM_CHARS.length() && ixD < TO_CHARS.length(); ixD++)
            CHAR_MAP.put(FROM_CHARS.charAt(ixD), TO_CHARS.charAt(ixD));

        // Each put maps one look-alike letter to a plain letter; for example, 'ʀ', 'ᴇ' and 'ᴅ' map
        // to r, e and d, so "ʀᴇᴅ" comes out of the lookup step as "red".
        CHAR_MAP.put('ꜱ', 's');
        CHAR_MAP.put('ꜰ', 'f');
        CHAR_MAP.put('\u0493', 'f');
        CHAR_MAP.put('ᴢ', 'z');
        CHAR_MAP.put('ᴍ', 'm');
        CHAR_MAP.put('ᴛ', 't');
        CHAR_MAP.put('ʀ', 'r');
        CHAR_MAP.put('ɪ', 'i');
        CHAR_MAP.put('ᴄ', 'c');
        CHAR_MAP.put('ᴇ', 'e');
        CHAR_MAP.put('ᴅ', 'd');
        CHAR_MAP.put('ᴋ', 'k');
        CHAR_MAP.put('ᴘ', 'p');
        CHAR_MAP.put('ɴ', 'n');
        CHAR_MAP.put('ʏ', 'y');
        CHAR_MAP.put('ʜ', 'h');
        CHAR_MAP.put('ꜰ', 'f');
        CHAR_MAP.put('ꜱ', 's');
        CHAR_MAP.put('ᴢ', 'z');
        CHAR_MAP.put('ʟ', 'l');
        CHAR_MAP.put('ᴊ', 'j');
        CHAR_MAP.put('ᴡ', 'w');
        CHAR_MAP.put('ᴠ', 'v');
        CHAR_MAP.put('ᴜ', 'u');
        CHAR_MAP.put('ᴏ', 'o');
        CHAR_MAP.put('\u1d01', 'a');
        CHAR_MAP.put('ᴂ', 'e');
        CHAR_MAP.put('ᵃ', 'a');
        CHAR_MAP.put('ᵇ', 'b');
        CHAR_MAP.put('ᶜ', 'c');
        CHAR_MAP.put('ᵈ', 'd');
        CHAR_MAP.put('ᵉ', 'e');
        CHAR_MAP.put('ᶠ', 'f');
        CHAR_MAP.put('ᵍ', 'g');
        CHAR_MAP.put('ʰ', 'h');
        CHAR_MAP.put('ⁱ', 'i');
        CHAR_MAP.put('\u0e18', 'ł');
        CHAR_MAP.put('ʲ', 'j');
        CHAR_MAP.put('ᵏ', 'k');
        CHAR_MAP.put('ˡ', 'l');
        CHAR_MAP.put('ᵐ', 'm');
        CHAR_MAP.put('ⁿ', 'n');
        CHAR_MAP.put('ᵒ', 'o');
        CHAR_MAP.put('ᵖ', 'p');
        CHAR_MAP.put('ʳ', 'r');
        CHAR_MAP.put('ˢ', 's');
        CHAR_MAP.put('ᵗ', 't');
        CHAR_MAP.put('ᵘ', 'u');
        CHAR_MAP.put('ᵛ', 'v');
        CHAR_MAP.put('ʷ', 'w');
        CHAR_MAP.put('ˣ', 'x');
        CHAR_MAP.put('ʸ', 'y');
        CHAR_MAP.put('ᶻ', 'z');
        CHAR_MAP.put('ꜱ', 's');
        CHAR_MAP.put('ꜰ', 'f');
    }

    /**
     * The input must not be null, because toCharArray is called on it directly; characters missing
     * from the table are copied unchanged.
     */
    public static String normalizeText(final String input) {
        final StringBuilder sb = new StringBuilder();
        for (final char c : input.toCharArray())
            if (CHAR_MAP.containsKey(c)) sb.append(CHAR_MAP.get(c));
            else sb.append(c);
        // NFD runs after the table lookup, so it decomposes only characters the table left alone,
        // for example 'é' into 'e' followed by a combining acute accent; toLowerCase uses the
        // default locale, and trim strips leading and trailing characters up to U+0020.
        return Normalizer.normalize(sb.toString(), Normalizer.Form.NFD)
                .replaceAll("", "")
                .replaceAll("", "")
                .toLowerCase()
                .replaceAll("", "")
                .trim();
    }
}
