package obvonia.unit.methodUnit;

import java.util.Random;

/**
 * A limit of 0 or less never passes and 100 or more always passes. A limit of 30 passes about 30
 * times in 100.
 */
public class randmoMethodUnit {
    private static final Random random = new Random();
    
    /**
     * Проверяет, попадает ли случайное число от 1 до 100 в границы переданного параметра
     * @param limit верхняя граница диапазона (от 1 до 100)
     * @return true если сгенерированное число попадает в диапазон, иначе false
     */
    public static boolean percentChance(int limit) {
        // Генерируем случайное число от 1 до 100
        int randomNumber = random.nextInt(100) + 1;
        
        // Проверяем, попадает ли число в границы переданного параметра
        return randomNumber <= limit;
    }
}
