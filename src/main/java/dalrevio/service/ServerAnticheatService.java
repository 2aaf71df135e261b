package dalrevio.service;

import dalrevio.KnownServer;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.anticheat.Anticheat;

import eu.galmerix.Loader;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import lombok.Generated;

import net.minecraft.client.multiplayer.ServerData;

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
        for (KnownServer server : KnownServer.values()) {
            for (String address : server.getIps()) {
                this.serversByAddress.put(address, server);
                this.anticheatsByAddress.put(address, Set.of(server.getAnticheats()));
            }
        }
    }

    @Override
    public void stop() throws Exception {
        this.serversByAddress.clear();
        this.anticheatsByAddress.clear();
    }

    /**
     * The known address the connection's server is, or a subdomain of (e.g. "mc.hyperium.pl:25565"
     * gives "hyperium.pl"); null when not connected or on an unknown server.
     */
    public String getCurrentServer() {
        ServerData serverData = gameClient.getConnection() == null ? null : gameClient.getConnection().getServerData();
        if (serverData == null || serverData.ip == null) {
            return null;
        }
        String host = serverData.ip.toLowerCase(Locale.ROOT).replaceFirst(":\\d*$", "");
        for (String address : this.serversByAddress.keySet()) {
            if (host.equals(address) || host.endsWith("." + address)) {
                return address;
            }
        }
        return null;
    }

    public Set getCurrentAnticheats() {
        String server = this.getCurrentServer();
        return server == null ? Set.of() : this.anticheatsByAddress.get(server);
    }

    @Generated
    public static ServerAnticheatService getInstance() {
        return ServerAnticheatService.instance;
    }

    @Generated
    public static void setInstance(ServerAnticheatService instance) {
        ServerAnticheatService.instance = instance;
    }

    public static void guard() {
    }

}
