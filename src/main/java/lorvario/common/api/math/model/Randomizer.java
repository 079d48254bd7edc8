package lorvario.common.api.math.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lorvario.common.api.pool.PoolApi;
import lorvario.util.lang.Filter;
import lorvario.util.lang.Func;
import lorvario.util.lang.registry.RegistryView;

/**
 * Random values from its own seedable generator. Ranges given by min and max exclude max unless the
 * inclusive flag says otherwise.
 */
public class Randomizer {

	public static final Randomizer INSTANCE = new Randomizer();

	public final Random random = new Random();

	public void seed(long seed) {
		random.setSeed(seed);
	}

	public boolean randomBoolean() {
		return random.nextBoolean();
	}

	/**
	 * true with the given probability, 0..1.
	 */
	public boolean randomBoolean(float probability) {
		return random.nextFloat() < probability;
	}

	public float randomFloat() {
		return random.nextFloat();
	}

	public float randomFloat(float max) {
		return random.nextFloat() * max;
	}

	public float randomFloat(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	/**
	 * range holds min and max.
	 */
	public float randomFloat(float[] range) {
		return randomFloat(range[0], range[1]);
	}

	public int randomInt(int max) {
		return randomInt(0, max, false);
	}

	public int randomInt(int min, int max) {
		return randomInt(min, max, false);
	}

	public int randomInt(int min, int max, boolean inclusive) {
		int range = max - min + (inclusive ? 1 : 0);
		return range <= 0 ? min : min + random.nextInt(range);
	}

	public int randomInt(int[] range) {
		return randomInt(range[0], range[1]);
	}

	public int randomInt(int[] range, boolean inclusive) {
		return randomInt(range[0], range[1], inclusive);
	}

	/**
	 * Index i comes with probability weights[i] / sum of weights.
	 */
	public int randomWeightedIndex(float[] weights) {
		return randomWeightedIndex(FloatArray.with(weights));
	}

	public int randomWeightedIndex(FloatArray weights) {
		float rnd = random.nextFloat() * sum(weights);
		float sum = 0;
		for (int i = 0; i < weights.size; i++) {
			sum += weights.get(i);
			if (rnd < sum) {
				return i;
			}
		}
		return 0;
	}

	static float sum(FloatArray weights) {
		float sum = 0;
		for (int i = 0; i < weights.size; i++) {
			sum += weights.get(i);
		}
		return sum;
	}

	/**
	 * Element that the filter accepts, chosen with probability proportional to its weight; null when
	 * none has weight.
	 */
	public <T> T randomWeightedElement(Iterable<T> elements, Func.F1<T> weight, Filter<T> filter) {
		float total = 0;
		for (T e : elements) {
			if (filter.accept(e)) {
				total += weight.eval(e);
			}
		}
		float rnd = random.nextFloat() * total;
		for (T e : elements) {
			if (filter.accept(e)) {
				float w = weight.eval(e);
				if (rnd < w) {
					return e;
				}
				rnd -= w;
			}
		}
		return null;
	}

	/**
	 * These return null for an empty source.
	 */
	public <T> T randomElement(T[] array) {
		return array.length == 0 ? null : array[random.nextInt(array.length)];
	}

	public <T> T randomElement(Array<T> array) {
		return array.size == 0 ? null : array.get(random.nextInt(array.size));
	}

	public <T> T randomElement(List<T> list) {
		return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
	}

	public <T> T randomElement(RegistryView<T> registry) {
		return registry.isEmpty() ? null : registry.get(random.nextInt(registry.size()));
	}

	/**
	 * A random value of the map.
	 */
	public <V> V randomElement(Map<?, V> map) {
		if (map.isEmpty()) {
			return null;
		}
		Iterator<V> it = map.values().iterator();
		for (int i = random.nextInt(map.size()); i > 0; i--) {
			it.next();
		}
		return it.next();
	}

	public <V> V randomElement(ObjectMap<?, V> map) {
		return randomElement(map.values().toArray());
	}

	/**
	 * An element that the filter accepts, or null; the candidates are gathered in a pooled array.
	 */
	public <T> T randomElement(Iterable<T> elements, Filter<T> filter, PoolApi poolApi) {
		Array<T> accepted = poolApi.getArray();
		for (T e : elements) {
			if (filter.accept(e)) {
				accepted.add(e);
			}
		}
		T result = randomElement(accepted);
		poolApi.putArray(accepted);
		return result;
	}

	public <T> T randomElementRemove(Array<T> array) {
		return array.size == 0 ? null : array.removeIndex(random.nextInt(array.size));
	}

	public <T> void shuffle(Array<T> array) {
		for (int i = array.size - 1; i > 0; i--) {
			array.swap(i, random.nextInt(i + 1));
		}
	}

	public void shuffle(List<?> list) {
		Collections.shuffle(list, random);
	}
}
