package dalrevio.service;

import dalrevio.KnownServer;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.anticheat.Anticheat;

import eu.galmerix.Loader;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.HashMap;
import java.util.Set;

import lombok.Generated;

@ServicePriority(1000000)
public class ServerAnticheatService extends Service {

    private static ServerAnticheatService instance;

    private final HashMap<String, Set<Anticheat>> anticheatsByAddress = new HashMap<>();
    private final HashMap<String, KnownServer> serversByAddress = new HashMap<>();
    private static int[] decodedConstants;

    static {
        Loader.init(ServerAnticheatService.class);
        int[] constants = new int[87];
        ByteBuffer.wrap(Base64.getDecoder()
                .decode("YM+NgA8ly0kKc6yVEAN5GQViRvkR3oxBInMoRf6L3+qbJB/FBJbDS3Mj0N1M1Anx7N0J+44fb5y5XpjtAgMLAF8DaxJY7fpkCKUeWSD4PFBB++/odPKanTm0VB6f8XOL+3oTnQwh9yOj/GZ5sW18pQQGmXIalcC/J/28bz3O420lIj9yPJ+sMl+wUVQny213FyUtEItQTAsAAAAAqrZWwor+n4xMnuOlf9MpI1+LiHZw9GfZcy71gjKP2PgiAVO4PwYaZW1ni+tvnMCmdKwCiCYBB3tBlVRGAAAAACQA+kih3H5pUYfxlBoJoBIb3f96U4BHVHZufrMXu4FDXgfKZx50rj1Qdf+av92gpuNf49Lno+ft4/+nFi9ksvDG2sBoFEKJgtTDne941W6+ecwoeAhmmnjpf5r5s7A8wF8Q3y9+O7Q/WA0v5jsthi5V/YcIOZxsxydBuYIaYjbQ"))
                .asIntBuffer().get(constants);
        decodedConstants = constants;
    }

    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {
    }

    public String getCurrentServer() {
        return null;
    }

    public Set getCurrentAnticheats() {
        return null;
    }

    @Generated
    public static ServerAnticheatService getInstance() {
        return null;
    }

    @Generated
    public static void setInstance(ServerAnticheatService instance) {
    }

    public static void guard() {
    }

}
