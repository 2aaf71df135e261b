package dalrevio.event;

import dalrevio.anticheat.Task;

import eu.galmerix.Loader;

import java.nio.ByteBuffer;
import java.util.Base64;

/**
 * Loads a fixed table of ints once, at class initialization; its methods are empty.
 */
public class UnresolvedType008 implements Task {

    static {
        // Runs before decoding, so it cannot rely on decodedConstants.
        Loader.init(UnresolvedType008.class);

        // Load data
        int[] decoded = new int[409];
        // Big-endian by default, four bytes per int; fewer than 409 ints makes get throw and
        // initialization fail.
        ByteBuffer.wrap(Base64.getDecoder().decode("L6jCuwAAAAoAAAAAiyrjPvOOg9h+uWcWrAnJI96dblzuOizL3e+KIbsUS5JWYOIWI5Wuw4W9Sq/nWslCtRmJCvDEDyuQrn7oTpeZOrowdo66/vafXDqauXLo8jt+7vZ/j1GQxV7PbHGynMc7+pz/OyomBudhobcmA6IQNIfjFHQUgiZLFPS/p6sFOwqvnT8eIHVO8phL3/76z//+WqEw3n4qMKEoGRXE6j2V50faO6jD+yprVFq3TtRev//kmrYThcRxGM3c81gfa4rfUWYrP4qEapSqhWvek902E/xRJUWwaBAlsWh75Q8tcxho+Bnc//p73HAQ+l15OmXjSYEQOHuFE3kQsUmSw1+nJBEiLwUZ3SC1IRcx/56DGiO/7x4/SZDgHIWiAburzRAmu886pgAAAAA/mtAI/QKMAIa4DnRpyPuPU1rF+AQ2BBE09zYTmKzZCx+upj7PEhKiz1e29lhVnp0Ye9JpxaMGtcWrn7V5/F3A8rNEUQeGMIMnn7K7WD3tC85+Rouj7Q3Em41eGxO0d7vb1BEKbZoKXNF7jYxeFr+aqyg+Bq+lm9BfSzewAAAAmAAAACwAAACmAAAAKgAA//wAAAACAAAADiF6n9o2WEBqIFgASwAAAAEAAAAAAAAAAWOc8DFUvBMASDE9p07/vb9Al0Jfnv9FzcstbqkddtUYXJBPHwAAAAAUGWTozKNEDgADMo0wdH39N2jpCwAAAAAAMAALAAD//gAAAAEAAAAPAAD//AAAAAIAAAAOAAAAHgAAAA0AAAAecouSsStqXDuIAAABp5g6nhXaMWX9PMHfAAAAFQAA//8AAAAAAAAAEAAAAFUAAADyAAAAeNWegAWLh1i3AAAAAYAAhCE5AOIRmXG61wAAAABlKLEguw37Rvd5je/tNPBYuMe5YTmwe2eCHZLMzt+W/43FFwdZE87NMCksZjEvLebSO8C0ANWJAQDVv2OF10QIGuw2Da5w2HLU6Zs9+h8aCwAAACAgBiUiAADwAAAAAAwAAAAEAAD/4AAAAAUAAAALAAAAXgAA//AAAAAEAAAADAAA//4AAAABAAAAD1ewurFuFKS6zz75sQAAAAEAAAAAAAAAAMjmVT4UYKqCX3/0pSlNljN/KIEp/zqHbTn6Wu+QiLypAAAADrlAAt8AAAB7AAD/wAAAAAYAAAAKAAAAGgAAgAAAAAAPAAAAAQAAADJbqGDBt1DBgzrZb6wJJyOtAAAACsAKZw8AAP/8AAAAAgAAAA4AAABnAAAAaAAAAKwAAABwtdGXvdDs/oOQwJaA43LozmGwYM6CwogHAADgAAAAAA0AAAADAAD/gAAAAAcAAAAJAAAAqQAA+AAAAAALAAAABQAAAOXQT6FyoJ9C5eZIFnD3nNM9AAAAAAADAhkAAADoAAAAywAAAIkAAAA6AAAA5+di5JsAAAABPxbxIYeW+hyHlvoVAAD//AAAAAIAAAAOAAAA8gAAACkAAP/+AAAAAQAAAA8AAAATppOGHy5HqI8AAAABHFCkiU8bba8uVk7gAAAACSCIIMkAAACWAAD//gAAAAEAAAAPAADAAAAAAA4AAAACAADAAAAAAA4AAAACAAAANFaDzKHXTDBLHmUIAWzNCDiilgKkyjcFnAAA/8AAAAAGAAAACgAAAIgAAABjAAAApwAA//wAAAACAAAADuWC2RIsiFUfAAAAAVdkVhntjKrcpIsfV+2Pv9UAAMAAAAAADgAAAAIAAABpAAAAYgAA//4AAAABAAAADwAAAMhs0YcfCNh2YmP5ELxK52ot2R+JXkgHCAcAAP//AAAAAAAAABAAAAAfAAD8AAAAAAoAAAAGAAAAgAAAAKMF/sWhf/OG/Y795HsAAAAB8AAJSa2Ybfs28eUuAAAACmQUQSsAAADVAAAAVwAAAAAAAAAQAAAAAAAAgAAAAAAPAAAAAQAAAB3XwJ7AASHDhQAAAAAAAAAVAAAAAdowyqraMMqqAAAAAtVv/J+hK2rBAAAAA4h+4fyqIExCqn7t/gAAAARgwXSp0dmuc4Nsi6gMC5fTAAAABSq8h2+erkIhAAAABmayR/y6TbIJL92Wz+AAAAAAAAAHcVP8QIypk4UAAAAAqABAAQAAAAgGYROqeHPwm8/CbAAAAAAJy/ENQwruuOQAAAAAMLUDoLV98+uHt2xCN10Glg==")).asIntBuffer().get(decoded);
        decodedConstants = decoded;
    }

    /**
     * Empty; calling it just forces class initialization.
     */
    public static void guard() {
    }

    /**
     * Set by the earlier static block; an initializer here would overwrite it.
     */
    private static int[] decodedConstants;

    @Override
    public void process() {
    }
}
