// Stand-in for the native bootstrap that SyriNo calls on start and for every service: the native
// side can't be had, so both calls do nothing.
package dalrevio.event;

import dalrevio.SyriNo;

public final class UnresolvedType014 {

    public static void init(SyriNo syriNo) {
    }

    public static void setup() {
    }

}
