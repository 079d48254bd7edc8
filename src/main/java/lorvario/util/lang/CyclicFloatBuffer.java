package lorvario.util.lang;

public class CyclicFloatBuffer {
	public final int len;

	// позиция последнего добавленного элемента, -1 пока ничего не добавлено
	int pos = -1;

	// собственно данные
	float buffer[];

	int count;

	/**
	 * @param len
	 *            длина циклического буфера
	 */
	public CyclicFloatBuffer(int len) {
		super();
		this.len = len;
		buffer = new float[len];
	}

	/**
	 * Добавляет новый element
	 * 
	 * @param element
	 */
	public void add(float element) {
		pos++;
		if (pos == len) {
			pos = 0;
		}
		buffer[pos] = element;
		count++;
	}

	/**
	 * @return текущее количество элементов в циклическом буфере
	 */
	public int size() {
		return len >= count ? count : len;
	}

	/**
	 * @param index
	 *            индекс в циклическом буфере: нулевой - самый новый
	 *            (последний добавленный)
	 */
	public float get(int index) {
		int ind = pos - index;
		if (ind < 0) {
			ind += len;
		}

		return buffer[ind];
	}

	public int count() {
		return count;
	}

	/**
	 * Сбрасывает позицию и счетчик
	 */
	public void reset() {
		pos = -1;
		count = 0;
	}
}
