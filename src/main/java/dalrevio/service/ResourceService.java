package dalrevio.service;

import dalrevio.EventListener;
import dalrevio.NativeClientRuntime;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.event.UnresolvedType016;
import dalrevio.network.ZipArchiveReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.Setter;

@ServicePriority(Integer.MIN_VALUE + 2)
public class ResourceService extends Service {

    @Getter
    @Setter
    private static ResourceService instance;

    private Map<String, byte[]> resources;

    private byte[] decryptArchive(InputStream encryptedInputStream, SecretKey key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(new String("AES/CBC/PKCS5Padding"));
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int bytesRead;

        try (CipherInputStream cipherInputStream = new CipherInputStream(encryptedInputStream, cipher)) {
            byte[] buffer = new byte[4096];
            while ((bytesRead = cipherInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
        }

        return byteArrayOutputStream.toByteArray();
    }

    private void skipFully(InputStream in, long bytes) throws IOException {
        long totalSkipped = 0;
        while (totalSkipped < bytes) {
            long skipped = in.skip(bytes - totalSkipped);
            if (skipped > 0) {
                totalSkipped += skipped;
            } else if (in.read() == -1) {
                throw new EOFException(new String("Reached end of stream before skipping fully."));
            } else {
                totalSkipped++;
            }
        }
    }

    public void checkSessionAge() {
        long shiftedTimeOffset = NativeClientRuntime.getLon() ^ 4L;
        char[] vmemHashChars = NativeClientRuntime.INSTANCE.getHwid().toCharArray();
        int rotationValue = vmemHashChars[0] * 4;
        long decodedTimeOffset = shiftedTimeOffset >>> rotationValue | shiftedTimeOffset << -rotationValue;
        long currentTime = Instant.now().getEpochSecond();
        long timeDifference = currentTime - decodedTimeOffset;
    }

    @Override
    public void start() throws Exception {
        EventBus.getInstance().register(this);
        Map<String, byte[]> loaded = null;

        try {
            ByteBuffer data = NativeClientRuntime.INSTANCE.getResourceKey();
            data.order(ByteOrder.LITTLE_ENDIAN);
            data.rewind();

            int keyLength = data.getInt();
            byte[] keyBytes = new byte[keyLength];
            data.get(keyBytes);

            int ivLength = data.getInt();
            byte[] ivBytes = new byte[ivLength];
            data.get(ivBytes);

            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, new String("AES"));
            InputStream rawStream = this.getClass().getResourceAsStream(new String("/assets/fabric-event-api-v1/ventura.vnt"));
            byte[] archive = decryptArchive(rawStream, secretKey, ivBytes);
            rawStream.close();

            ByteArrayInputStream inStream = new ByteArrayInputStream(archive);
            loaded = ZipArchiveReader.readArchive(inStream);
            inStream.close();
            System.gc();
        } catch (Throwable e) {
            loaded = null;
        }

        if (loaded == null || loaded.isEmpty()) {
            loaded = loadBundledResources();
        }
        Map<String, byte[]> normalized = new HashMap<>();
        if (loaded != null) {
            for (Map.Entry<String, byte[]> entry : loaded.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    normalized.put(normalize(entry.getKey()), entry.getValue());
                }
            }
        }
        this.resources = normalized;
    }

    private Map<String, byte[]> loadBundledResources() {
        Map<String, byte[]> payload = new HashMap<>();
        try (InputStream index = ResourceService.class.getResourceAsStream("/ventura-resources/index.txt")) {
            if (index == null) return payload;
            BufferedReader reader = new BufferedReader(new InputStreamReader(index, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                try (InputStream resource = ResourceService.class.getResourceAsStream("/ventura-resources/" + line)) {
                    if (resource != null) payload.put(line, readFully(resource));
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        return payload;
    }

    private static byte[] readFully(InputStream input) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = input.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }

    private static String normalize(String path) {
        return path.toLowerCase().replace("/", "").replace("_", "").replace("-", "");
    }

    @Override
    public void stop() throws Exception {
        if (resources != null) resources.clear();
    }

    private final EventListener<UnresolvedType016> handleTick = event -> this.checkSessionAge();

    /*
     * get resource
     */
    public byte[] getResourceBytes(String name) {
        if (resources == null) {
            resources = new HashMap<>();
        }
        byte[] b = resources.get(normalize(name));
        return b != null ? b : new byte[0];
    }

}
