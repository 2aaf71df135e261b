/*
 * Builds random strings by drawing characters uniformly, with repeats, from a given alphabet using
 * one shared generator.
 */
package dalrevio.util;

import java.util.Random;

public class RandomStringUtils
{
    public static final String ALPHABET = "abcedfghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final Random random = new Random();

    public static String randomString(int length, String alphabet)
    {

        StringBuilder randomString = new StringBuilder();
        // Length 0 returns an empty string; an empty alphabet makes nextInt throw.
        for (int i = 0; i != length; i++)
        {
            randomString.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }

        return randomString.toString();
    }
}
