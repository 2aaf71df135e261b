package dalrevio.service;

import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.SyriNo;

import java.util.ArrayList;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@ServicePriority(200)
public final class KeySequenceService extends Service {
	
	@Getter
	@Setter
	private static KeySequenceService instance;
	private ArrayList<KeySequence> sequences = new ArrayList();
	private ArrayList<KeySequence> matchingSequences = new ArrayList();

	@Override
	public void start() throws Exception {
	}

	@Override
	public void stop() throws Exception {
		this.sequences.clear();
		this.matchingSequences.clear();
	}
	
	public final void registerSequence(KeySequence sequence) {
		this.sequences.add(sequence);
	}
	
	public final void unregisterSequence(KeySequence sequence) {
		this.sequences.remove(sequence);
	}
	
	public void onKey(int keycode) {
		if (this.matchingSequences.isEmpty()) {
			this.matchingSequences = this.sequences.stream()
				.filter(sequence -> sequence.getRunIf() == null ? true : sequence.getRunIf().get())
				.distinct()
				.collect(Collectors.toCollection(ArrayList::new));
		}
		boolean fired = false;
		for (KeySequence sequence : new ArrayList<KeySequence>(this.matchingSequences)) {
            if (sequence.getKeycodes()[sequence.getPointer()] != keycode) {
            	sequence.setPointer(0);
            	this.matchingSequences.remove(sequence);
            } else {
            	sequence.setPointer(sequence.getPointer() + 1);
            }
            if (sequence.getPointer() == sequence.getKeycodes().length) {
            	sequence.getOnFire().run();
            	fired = true;
            }
        }
		// Every sequence that completes on this key fires; then all start over.
		if (fired) {
			this.sequences.forEach(s -> s.setPointer(0));
			this.matchingSequences.clear();
		}
	}
	
	public void resetSequence(int keycode) {
		this.sequences.forEach(s -> s.setPointer(0));
		this.matchingSequences.clear();
	}
	
	@Getter
	@Setter
	@RequiredArgsConstructor
	public static class KeySequence {
		public static KeySequence whenInGame(int[] keycodes, Runnable onFire) {
			KeySequence sequence = new KeySequence(keycodes, onFire);
			sequence.setRunIf(() -> SyriNo.getMc().gui.screen() == null);
			return sequence;
		}
		
		public static KeySequence when(int[] keycodes, Runnable onFire, Supplier<Boolean> condition) {
			KeySequence sequence = new KeySequence(keycodes, onFire);
			sequence.setRunIf(condition);
			return sequence;
		}
		
		private final int[] keycodes;
		private final Runnable onFire;
		private Supplier<Boolean> runIf = null;
		private int pointer = 0;
	}
}
