/*
 * Central object kept as a static singleton, with a shared Gson instance and a table of 29 method
 * handles. The constructor does not assign the singleton; setInstance must be called separately.
 * Construction runs init, which hands this object to UnresolvedType014.init. setup, which every
 * Service constructor calls, forwards to UnresolvedType014.setup. Both calls sit in loops whose
 * conditions come from a 41-int table decoded from Base64 in the static block. initServices
 * creates the ServiceManager lazily.
 */
package dalrevio;

import dalrevio.event.UnresolvedType014;
import dalrevio.event.UnresolvedType031;
import dalrevio.service.ServiceManager;

import com.google.gson.Gson;

import java.lang.invoke.MethodHandle;
import java.nio.ByteBuffer;
import java.util.Base64;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.Minecraft;

public final class SyriNo implements UnresolvedType031 {

    public static Gson GSON = new Gson();
    @Getter
    @Setter
    private static SyriNo instance;
    private static int[] decodedConstants;

    static {
        int[] constants = new int[41];
        ByteBuffer.wrap(Base64.getDecoder().decode("/ZZq3BbVGCgg4I0vPeKdr1VfZ0phPEvoMikl2kd2qQJNBe7VZcKhogQLZ102dQtrjrl7mjL+g01I3axdF7IIpwvybNGP/33ZTXRTYX+1EFAlzw1IGa4EwD8MoQ15ivmZRenrjEgnc6MXTn3YPh+s6iri9ToOi1MxPvNKvV3O7BIE/SeDRmJsKLBZHauzSEJP1AsIJ/afbDftf1D6IBMOyObYa4g=")).asIntBuffer().get(constants);
        decodedConstants = constants;
    }

    @Getter
    private ServiceManager serviceManager;

    public SyriNo() {
        this.init();
    }

    private void init() {
        int state = decodedConstants[18];
        state = (decodedConstants[14] + decodedConstants[15] | decodedConstants[16]) & decodedConstants[17];
        // Each pass derives check from state and runs UnresolvedType014.init only when check
        // matches the fixed value. state is then reassigned, and the loop exits on the first pass
        // whose check differs.
        while (true) {
            int check = decodedConstants[24] ^ state - decodedConstants[19] - decodedConstants[20] - decodedConstants[21] - decodedConstants[22] + decodedConstants[23];
            if (check == -1029546103) {
                UnresolvedType014.init(this);
                state = decodedConstants[25] >> decodedConstants[26] ^ decodedConstants[27];
                continue;
            }

            break;
        }
    }

    /**
     * Static accessor for the running Minecraft client, usable without a SyriNo instance.
     */
    public static final Minecraft getMc() {
        return Minecraft.getInstance();
    }

    public void setup() {
        int state = decodedConstants[38];
        state = decodedConstants[39] >>> decodedConstants[39] ^ decodedConstants[40];
        while (true) {
            // Same loop shape as init: UnresolvedType014.setup runs while check matches the fixed
            // value, and state changes after each call.
            int check = (state - decodedConstants[28] ^ decodedConstants[29]) - decodedConstants[30] + decodedConstants[31] - decodedConstants[32] + decodedConstants[33];
            if (check == 316651127) {
                UnresolvedType014.setup();
                state = (decodedConstants[34] - decodedConstants[35] | decodedConstants[36]) & decodedConstants[37];
                continue;
            }

            break;
        }
    }

    public void initServices() {
        // At most one manager is created per object; later calls keep the existing one.
        if (serviceManager == null) {
            serviceManager = new ServiceManager();
        }
    }

    public static final MethodHandle[] nativeHandles = new MethodHandle[29];
}
