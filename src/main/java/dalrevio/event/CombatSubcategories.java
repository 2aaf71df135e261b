package dalrevio.event;

import dalrevio.util.StringValuesProvider;

import java.util.List;

public class CombatSubcategories implements StringValuesProvider {

    public static final String ATTACK = "ATTACK";
    public static final String MISC = "MISC";

    public static final String CRYSTAL = "CRYSTAL";
    public static final String ELYTRA = "ELYTRA";
    public static final String MACE = "MACE";

    @Override
    public List<String> values() {
        return List.of(ATTACK, MISC);
    }

}
