package dalrevio.world.neuro;

import ai.onnxruntime.NodeInfo;
import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OnnxValue;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtSession;
import ai.onnxruntime.TensorInfo;

import eu.galmerix.VenturaEntrypoint;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.Mth;

/**
 * ONNX Runtime wrapper for the Neuro rotation model. The model ships inside the jar and is loaded
 * lazily; any load failure marks the model unavailable instead of throwing.
 * Inference receives a [1, window, features] float tensor and yields a [yaw, pitch] step.
 */
public final class NeuroRotationModel {
    private static final String MODEL_RESOURCE = "/assets/ventura/models/neuro_rotation.onnx";
    private static final String INPUT_NAME = "input";
    private static final String OUTPUT_NAME = "output";
    private static final int EXPECTED_FEATURES = 70;
    private static final int DEFAULT_WINDOW = 16;
    private static final float YAW_FLIP_THRESHOLD = 0.08f;
    private static final float PITCH_FLIP_THRESHOLD = 0.05f;

    private static NeuroRotationModel instance;

    private final ArrayDeque<float[]> features = new ArrayDeque<>();
    private final ArrayDeque<NeuroSnapshot> snapshots = new ArrayDeque<>();

    private OrtEnvironment environment;
    private OrtSession session;
    private String inputName = INPUT_NAME;
    private String outputName = OUTPUT_NAME;
    private int window = DEFAULT_WINDOW;
    private int featureCount = EXPECTED_FEATURES;
    private boolean loadAttempted;
    private boolean unavailable;
    private long lastInferenceNanos;

    private NeuroRotationModel() {
    }

    public static NeuroRotationModel getInstance() {
        if (instance == null) {
            instance = new NeuroRotationModel();
        }
        return instance;
    }

    public boolean isReady() {
        if (this.session != null) {
            return true;
        }
        return !this.unavailable && this.load();
    }

    public int window() {
        return this.window;
    }

    public int featureCount() {
        return this.featureCount;
    }

    public long lastInferenceNanos() {
        return this.lastInferenceNanos;
    }

    private boolean load() {
        if (this.loadAttempted) {
            return false;
        }
        this.loadAttempted = true;
        try {
            byte[] model;
            try (InputStream stream = NeuroRotationModel.class.getResourceAsStream(MODEL_RESOURCE)) {
                if (stream == null) {
                    VenturaEntrypoint.LOGGER.warn("[Ventura] Neuro rotation model is missing from the jar ({})", MODEL_RESOURCE);
                    this.unavailable = true;
                    return false;
                }
                model = stream.readAllBytes();
            }
            this.environment = OrtEnvironment.getEnvironment();
            OrtSession.SessionOptions options = new OrtSession.SessionOptions();
            options.setOptimizationLevel(OrtSession.SessionOptions.OptLevel.ALL_OPT);
            options.setIntraOpNumThreads(1);
            options.setInterOpNumThreads(1);
            this.session = this.environment.createSession(model, options);
            this.inputName = this.session.getInputInfo().containsKey(INPUT_NAME) ? INPUT_NAME
                    : this.session.getInputInfo().keySet().stream().findFirst().orElse(INPUT_NAME);
            this.outputName = this.session.getOutputInfo().containsKey(OUTPUT_NAME) ? OUTPUT_NAME
                    : this.session.getOutputInfo().keySet().stream().findFirst().orElse(OUTPUT_NAME);

            NodeInfo input = this.session.getInputInfo().get(this.inputName);
            if (input == null || !(input.getInfo() instanceof TensorInfo info)) {
                this.fail("input is not a tensor");
                return false;
            }
            long[] shape = info.getShape();
            int detectedFeatures = shape.length >= 1 ? (int) shape[shape.length - 1] : 0;
            int detectedWindow = shape.length >= 3 && shape[1] > 0L ? (int) shape[1] : DEFAULT_WINDOW;
            if (detectedFeatures != EXPECTED_FEATURES) {
                this.fail("unexpected feature count " + detectedFeatures + " (expected " + EXPECTED_FEATURES + ")");
                return false;
            }
            this.featureCount = detectedFeatures;
            this.window = detectedWindow;
            VenturaEntrypoint.LOGGER.info("[Ventura] Neuro rotation model loaded (window={}, features={})", this.window, this.featureCount);
            return true;
        } catch (Throwable throwable) {
            this.fail(throwable.toString());
            return false;
        }
    }

    private void fail(String reason) {
        this.unavailable = true;
        if (this.session != null) {
            try {
                this.session.close();
            } catch (Exception ignored) {
            }
        }
        this.session = null;
        VenturaEntrypoint.LOGGER.warn("[Ventura] Neuro rotation model unavailable: {}", reason);
    }

    public synchronized void reset() {
        this.features.clear();
        this.snapshots.clear();
    }

    /**
     * Feeds one snapshot and returns the model's predicted yaw/pitch step for this tick, or null if
     * the model could not run (callers should fall back to analytic smoothing in that case).
     */
    public synchronized Step step(NeuroSnapshot snapshot) {
        if (!this.isReady()) {
            return null;
        }
        NeuroSnapshot previous = this.snapshots.peekFirst();
        if (previous != null && snapshot.tick() - previous.tick() != 1) {
            this.reset();
            previous = null;
        }
        float[] current = snapshot.toFeatureVector();
        if (current.length != this.featureCount) {
            return null;
        }
        if (previous != null) {
            this.applyHistory(current, snapshot, previous);
        }
        this.features.addFirst(current);
        this.snapshots.addFirst(snapshot);
        while (this.features.size() > this.window) {
            this.features.removeLast();
            this.snapshots.removeLast();
        }

        long started = System.nanoTime();
        float[] output = this.infer(this.flatten());
        this.lastInferenceNanos = System.nanoTime() - started;
        if (output == null || output.length < 2 || !Float.isFinite(output[0]) || !Float.isFinite(output[1])) {
            return null;
        }
        return new Step(output[0], output[1]);
    }

    private void applyHistory(float[] vector, NeuroSnapshot current, NeuroSnapshot previous) {
        vector[6] = NeuroSnapshot.normalizeYawDelta(previous.deltaYaw());
        vector[7] = NeuroSnapshot.normalizePitchDelta(previous.deltaPitch());
        vector[8] = NeuroSnapshot.normalizeYawDelta(current.deltaYaw() - previous.deltaYaw());
        vector[9] = NeuroSnapshot.normalizePitchDelta(current.deltaPitch() - previous.deltaPitch());
        vector[10] = NeuroSnapshot.normalizeYawDelta(current.currentYaw() - previous.currentYaw());
        vector[11] = NeuroSnapshot.normalizePitchDelta(current.currentPitch() - previous.currentPitch());

        NeuroSnapshot older = this.snapshots.size() > 1 ? this.snapshots.stream().skip(1L).findFirst().orElse(null) : null;
        if (older != null && previous.tick() - older.tick() == 1) {
            float yawStep = Mth.wrapDegrees(current.currentYaw() - previous.currentYaw());
            float previousYawStep = Mth.wrapDegrees(previous.currentYaw() - older.currentYaw());
            float pitchStep = current.currentPitch() - previous.currentPitch();
            float previousPitchStep = previous.currentPitch() - older.currentPitch();
            vector[42] = NeuroSnapshot.normalizeYawDelta(yawStep - previousYawStep);
            vector[43] = NeuroSnapshot.normalizePitchDelta(pitchStep - previousPitchStep);
            vector[44] = yawStep * previousYawStep < 0.0f && Math.abs(yawStep) > YAW_FLIP_THRESHOLD && Math.abs(previousYawStep) > YAW_FLIP_THRESHOLD ? 1.0f : 0.0f;
            vector[45] = pitchStep * previousPitchStep < 0.0f && Math.abs(pitchStep) > PITCH_FLIP_THRESHOLD && Math.abs(previousPitchStep) > PITCH_FLIP_THRESHOLD ? 1.0f : 0.0f;
        }

        vector[62] = NeuroSnapshot.normalizeYawDelta(current.targetYaw() - previous.targetYaw());
        vector[63] = NeuroSnapshot.normalizePitchDelta(current.targetPitch() - previous.targetPitch());

        float error = Mth.wrapDegrees(current.currentYaw() - current.targetYaw());
        float previousError = Mth.wrapDegrees(previous.currentYaw() - previous.targetYaw());
        vector[38] = NeuroSnapshot.normalizeYawDelta(error - previousError);
        vector[39] = NeuroSnapshot.normalizePitchDelta(current.currentPitch() - current.targetPitch() - (previous.currentPitch() - previous.targetPitch()));
    }

    private float[] flatten() {
        float[] flat = new float[this.window * this.featureCount];
        float[][] ordered = this.features.toArray(new float[0][]);
        if (ordered.length == 0) {
            return flat;
        }
        // Newest frame is first in the deque; pad older slots with the oldest available frame.
        float[] oldest = ordered[ordered.length - 1];
        int padding = this.window - ordered.length;
        int offset = 0;
        for (int index = 0; index < this.window; index++) {
            float[] source = index < padding ? oldest : ordered[ordered.length - 1 - (index - padding)];
            System.arraycopy(source, 0, flat, offset, Math.min(this.featureCount, source.length));
            offset += this.featureCount;
        }
        return flat;
    }

    private float[] infer(float[] input) {
        if (this.session == null) {
            return null;
        }
        Map<String, OnnxTensor> tensors = new LinkedHashMap<>();
        try {
            OnnxTensor tensor = OnnxTensor.createTensor(this.environment, FloatBuffer.wrap(input), new long[]{1L, this.window, this.featureCount});
            tensors.put(this.inputName, tensor);
            try (OrtSession.Result result = this.session.run(tensors)) {
                OnnxValue value = result.get(this.outputName).orElseGet(() -> result.size() > 0 ? result.get(0) : null);
                return value == null ? null : lastRow(value.getValue());
            }
        } catch (Throwable throwable) {
            if (!this.unavailable) {
                this.unavailable = true;
                VenturaEntrypoint.LOGGER.warn("[Ventura] Neuro rotation inference failed, falling back to analytic smoothing", throwable);
            }
            return null;
        } finally {
            OnnxValue.close(tensors.values());
        }
    }

    private static float[] lastRow(Object value) {
        if (value instanceof float[][] matrix && matrix.length > 0) {
            return Arrays.copyOf(matrix[matrix.length - 1], matrix[matrix.length - 1].length);
        }
        if (value instanceof float[][][] tensor && tensor.length > 0 && tensor[0].length > 0) {
            return Arrays.copyOf(tensor[0][tensor[0].length - 1], tensor[0][tensor[0].length - 1].length);
        }
        return value instanceof float[] vector ? vector : null;
    }

    public record Step(float yaw, float pitch) {
    }
}
