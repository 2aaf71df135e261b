/*
 * Groups static entry points by their java.security and javax.crypto types. Two return a KeyPair,
 * and one takes plaintext, nonce and signature bytes. One takes a PrivateKey and a PublicKey and
 * returns a SecretKey, and one takes a SecretKey and encrypted bytes and returns a raw Map. One
 * takes a PrivateKey and data and returns bytes, and one takes a PublicKey, data and a signature
 * and returns a boolean. A 411-int table is filled during class initialization, right after
 * Loader.init receives the class.
 */
package dalrevio.event;

import eu.galmerix.Loader;

import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;
import java.util.Map;

import javax.crypto.SecretKey;

public class UnresolvedType035 {

    /**
     * Written once by the static block and never handed out by any member of this class.
     */
    private static int[] decodedConstants;

    static {
        // Placed first so it runs once per class load, before the table is built or any method can
        // be called.
        Loader.init(UnresolvedType035.class);
        // Constant table packed as big-endian ints in Base64
        int[] constants = new int[411];
        // Filling 411 ints needs 411 × 4 = 1644 decoded bytes read as big-endian groups of four.
        // If there are fewer, get throws BufferUnderflowException and every later use of the class
        // fails with NoClassDefFoundError.
        ByteBuffer.wrap(Base64.getDecoder()
                .decode("cRwqKrRdf1QAAAAAOpoAAMTp/W6KiuQXAAAABk6UcAcAAAA/AAAAxgAAwAAAAAAOAAAAAgAAAAAAAACW8brirQAbPXkAGiAonddut////z0AAAA2AAAAXQAAAD4AAP/gAAAABQAAAAsAAAChNEoJkJtfP8cAAAAAQAKIob1gR8Sa1ihHQGt0BNYEfEA1ENubC/wn93DekJkAAAAgtTuOI5otg3Xf0wvBMuyPPMnwetPYytPvaHtcawAAAJ4AAACfAAD/wAAAAAYAAAAKAAD//gAAAAEAAAAPAAD//AAAAAIAAAAOHXHjIJ1S0/0AAAAB5a25+tdLC6t0GjZNwjQQcOM2HHiGNh9Kw6jSMRBsNg2Vb3cf6oDktFcpejJIR/EJSUfxCTZNK1rsGSFK2lQKGgAA4AAAAAANAAAAAwAAACMAAABkAAD/+AAAAAMAAAANAAAAQytURR0HSWOrA0BBCAHrVTGRecMAAAAAAAdsAcy3mHKhQHru5wAAAAARQK0MuFbyT8qIKom6AcMTif/dRLoBwgoAAAA3AAAAvwAA+AAAAAALAAAABQAAAFUAAAAxG/7EWpk1Eqv2ItABWUpd4QSzbxoLwk3TEBmsFE//MHs1VlqIAAAAAS/jBeWpb+tfAAAAAAMXi2VIeApTTLtfbCY/iEoLf5M+FfLcZkAAOWUcBp2TAAAAADGEcyL7akFic+rOqkZA1IktqfohRp9Ckens7eAoBJMmOOT75wgJYE0w6LtIL/gzIGJOwNJ/4pUQGHFuLYB8t05iSzCn+8s6GAAAAABfKNik/BVyzp49hk0AgRcEb78/hF93l/1iUIRrPqL5qmfdzjocN17bXmU7+z2e/Ts7TjW3AAAAfAAAABcAAAB1AAAApAAAAAAAAP/8AAAAAgAAAA6TzdaJAAAAASACARcAAAAgAAAAAXCaZ3Qwvcrusr3u/ojOONi5ygiqMQQwcQAAAHEAAADDAADAAAAAAA4AAAACAAAALwAAAB6plgglw114PGzzgGDmCulvLcUxcO/P+XkAAP+AAAAABwAAAAkAAACzAAD/8AAAAAQAAAAMAACAAAAAAA8AAAABAAAAV2Ee3T4O5cAYAAAAYA4tZQjxtp4V+fbe3T32RU1Y+UMRZqzqtiVCuTUAAAAKCIBGSgAAABcAAADgAAD4AAAAAAsAAAAFAAD8AAAAAAoAAAAGAAAAwkWeQ8AAAAABchuRa3VICgN9ah9TBQ2VeXlo1Ag3rgc8JQDCQTv+2C9r8BZnGjNB4D2AY+cYOOJlcDQYMXJ+fvXpWb9uAAAAAhKmABMAAP/gAAAABQAAAAsAAACWAAAAcwAAAFwAAP/wAAAABAAAAAzSzFy/jfXAbgAAAAAgAAEBAAAAAQAAAICeHw5Ld94j4YCRcIik0XCauZmJfk6bL8cAAAAAAKlJBAAAAAwSNa3kS8SK+NXHbOCxwEYeAAAAAAAAAABBgXuSFMbJEgXpq6drb4qYKREymzrh5qOHlDBLtm7hE3E7m+TbxRKW+LT2Af61//Mo8qnWTGVg7xAbsElsRNcRUytAoR7oO1fhH/4iAAAAEQDAAZUAAABDAAD//AAAAAIAAAAOAAAA+wAAAL0AAP/wAAAABAAAAAyqwYuLAAAAASWeQrkYjcTZGWJfKQztEocflb0CdE9TMQyFL+teKqAaKVWpd07nNHA6RYM4Gp4zzQigKEYOhBTbW9oNCBoU2wNkOgHDTaLIggAAAAAJxY9RQV6f802GcHZ0cggQHYfS/UUdU38mrK2yTH+RoTUtDekEqc78Ng3LoVyPeBUyPfJ1e8RO8hR2/SzMStiB5dJbW5eVTZYO6C+6ttmAaLgxr9I6FCSoAAAAB3NFiZ8AAADIAAAALAAAAFMAAOAAAAAADQAAAAMAAIAAAAAADwAAAAFqUmISWkY5Q0pCIAO2k4blnb4WacKySmaYJZmim+M11gY34i02f+o/6RcQj108A+JGUxR2AADgAAAAAA0AAAADAAAAoAAAAAAAAAAQAAAAAAAAgAAAAAAPAAAAAQAA//4AAAABAAAAD6bDX8I9yTJmAAAAAQ8gDTnXi6ZrraCE6AIUKRgDvilclgspsRWgwEgQAtCaEUvQnvR3yAPCAAgZy0CI3VNHHGWhWlO6UInXOwAAAABgLo2CJjioF0EYSS5bNddKax8h9js2hJMs9PN0"))
                .asIntBuffer().get(constants);
        decodedConstants = constants;
    }

    public static KeyPair unresolvedMethod1549() throws Exception {

        return null;
    }

    public static KeyPair unresolvedMethod1550() throws Exception {

        return null;
    }

    /**
     * Takes three raw byte arrays in the order plaintext, nonce, signature, so callers passing
     * arguments positionally must keep that order.
     */
    public static byte[] unresolvedMethod1551(byte[] plaintext, byte[] nonce, byte[] signature) throws Exception {

        return null;
    }

    public static SecretKey unresolvedMethod1552(PrivateKey privateKey, PublicKey publicKey) throws Exception {

        return null;
    }

    /**
     * Returns the raw Map type, so assigning the result to a parameterized Map compiles only with
     * an unchecked conversion warning.
     */
    public static Map unresolvedMethod1553(SecretKey secretKey, byte[] encrypted) throws Exception {

        return null;
    }

    public static byte[] unresolvedMethod1554(PrivateKey privateKey, byte[] data) throws Exception {

        return null;
    }

    /**
     * Every method here declares throws Exception, so callers must catch or rethrow broad checked
     * failures rather than specific security exceptions.
     */
    public static boolean unresolvedMethod1555(PublicKey publicKey, byte[] data, byte[] signature) throws Exception {

        return false;
    }

    public static void guard() {

    }

}
