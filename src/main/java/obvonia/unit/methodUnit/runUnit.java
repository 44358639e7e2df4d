package obvonia.unit.methodUnit;

import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Static helpers share one Random. Instance methods keep per-instance statistics without
 * synchronization.
 */
public class runUnit {
    private static final Random RANDOM = new Random();
    private int executionCount;
    private long totalExecutionTime;
    
    /**
     * Выполняет действие с заданной вероятностью
     * @param probability Вероятность выполнения (0.0 до 1.0)
     * @param runnable Действие для выполнения
     */
    public static void randomRun(double probability, Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable cannot be null");
        }
        if (probability < 0 || probability > 1) {
            throw new IllegalArgumentException("Probability must be between 0 and 1");
        }
        
        // Strict less-than: 0 never runs and 1 always runs, since nextDouble stays below 1.
        if (RANDOM.nextDouble() < probability) {
            runnable.run();
        }
    }
    
    /**
     * Выполняет действие с заданной вероятностью и возвращает результат
     * @param probability Вероятность выполнения (0.0 до 1.0)
     * @param supplier Действие для выполнения
     * @param defaultValue Значение по умолчанию, если условие не выполнено
     * @return Результат выполнения или значение по умолчанию
     */
    public static <T> T randomRun(double probability, Supplier<T> supplier, T defaultValue) {
        if (supplier == null) {
            throw new IllegalArgumentException("Supplier cannot be null");
        }
        
        // This overload checks no range. A probability of 0 or less never runs and above 1 always
        // runs.
        if (RANDOM.nextDouble() < probability) {
            return supplier.get();
        }
        return defaultValue;
    }
    
    /**
     * Выполняет действие с повторными попытками при неудаче
     * @param runnable Действие для выполнения
     * @param maxAttempts Максимальное количество попыток
     * @param delayMs Задержка между попытками в миллисекундах
     * @return true если действие выполнено успешно
     */
    public static boolean retryRun(Runnable runnable, int maxAttempts, long delayMs) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable cannot be null");
        }
        
        // maxAttempts of 0 or less runs nothing and returns false. Only Exception is caught, so an
        // Error propagates. The sleep happens only between attempts: 3 attempts at 100 ms sleep at
        // most 200 ms.
        for (int attempt = 1; attempt <= maxAttempts; attempt++) {
            try {
                runnable.run();
                return true;
            } catch (Exception e) {
                // Логируем исключение
                System.err.println("Attempt " + attempt + " failed: " + e.getMessage());
                
                if (attempt < maxAttempts) {
                    try {
                        Thread.sleep(delayMs);
                    } catch (InterruptedException ie) {
                        // Restores the interrupt flag so the caller can still see it.
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Выполняет действие с таймаутом
     * @param runnable Действие для выполнения
     * @param timeoutMs Таймаут в миллисекундах
     * @return true если действие выполнено в пределах таймаута
     */
    public static boolean timeoutRun(Runnable runnable, long timeoutMs) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable cannot be null");
        }
        
        // A new thread is started for every call. An exception thrown inside it does not reach
        // join, so true is still returned. On timeout the thread is only interrupted and keeps
        // running if the runnable ignores interrupts. timeoutMs 0 makes join wait without limit.
        Thread executionThread = new Thread(runnable);
        executionThread.start();
        
        try {
            executionThread.join(timeoutMs);
            if (executionThread.isAlive()) {
                executionThread.interrupt();
                return false;
            }
            return true;
        } catch (InterruptedException e) {
            executionThread.interrupt();
            // Re-interrupts the caller so the interruption is not lost.
            Thread.currentThread().interrupt();
            return false;
        }
    }
    
    /**
     * Выполняет действие только если условие истинно
     * @param condition Условие выполнения
     * @param runnable Действие для выполнения
     */
    public static void conditionalRun(boolean condition, Runnable runnable) {
        // A null runnable is skipped silently here, unlike in the other methods.
        if (condition && runnable != null) {
            runnable.run();
        }
    }
    
    /**
     * Выполняет действие и измеряет время выполнения
     * @param runnable Действие для выполнения
     * @return Время выполнения в миллисекундах
     */
    public static long measureRun(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable cannot be null");
        }
        
        // Uses wall-clock milliseconds, so runs shorter than a millisecond can measure 0. An
        // exception propagates with no time returned.
        long startTime = System.currentTimeMillis();
        runnable.run();
        long endTime = System.currentTimeMillis();
        return endTime - startTime;
    }
    
    /**
     * Выполняет действие и записывает статистику
     * @param runnable Действие для выполнения
     */
    public void executeWithStats(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable cannot be null");
        }
        
        long startTime = System.currentTimeMillis();
        
        // Statistics count only runs that finish. Failures are logged and rethrown without being
        // counted.
        try {
            runnable.run();
            long executionTime = System.currentTimeMillis() - startTime;
            executionCount++;
            totalExecutionTime += executionTime;
        } catch (Exception e) {
            // Логируем исключение
            System.err.println("Execution failed: " + e.getMessage());
            throw e;
        }
    }
    
    /**
     * Выполняет действие с колбэками успеха и ошибки
     * @param runnable Действие для выполнения
     * @param successCallback Колбэк успешного выполнения
     * @param errorCallback Колбэк ошибки
     */
    public void executeWithCallbacks(Runnable runnable, 
                                   Runnable successCallback, 
                                   Consumer<Exception> errorCallback) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable cannot be null");
        }
        
        // An exception from successCallback is also caught and passed to errorCallback.
        try {
            runnable.run();
            if (successCallback != null) {
                successCallback.run();
            }
        } catch (Exception e) {
            if (errorCallback != null) {
                errorCallback.accept(e);
            } else {
                throw e;
            }
        }
    }
    
    /**
     * Выполняет пакет задач
     * @param runnables Массив задач для выполнения
     */
    public void batchRun(Runnable... runnables) {
        if (runnables == null) {
            throw new IllegalArgumentException("Runnables cannot be null");
        }
        
        // Null entries are skipped without a log line but still count toward the task numbering.
        for (int i = 0; i < runnables.length; i++) {
            if (runnables[i] != null) {
                try {
                    System.out.println("Executing task " + (i + 1) + " of " + runnables.length);
                    runnables[i].run();
                } catch (Exception e) {
                    System.err.println("Task " + (i + 1) + " failed: " + e.getMessage());
                }
            }
        }
    }
    
    /**
     * Выполняет действие в цикле
     * @param runnable Действие для выполнения
     * @param times Количество повторений
     */
    public void loopRun(Runnable runnable, int times) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable cannot be null");
        }
        // times 0 is allowed and runs nothing. Each iteration's exception is logged and the loop
        // continues.
        if (times < 0) {
            throw new IllegalArgumentException("Times cannot be negative");
        }
        
        for (int i = 0; i < times; i++) {
            try {
                runnable.run();
            } catch (Exception e) {
                System.err.println("Loop iteration " + (i + 1) + " failed: " + e.getMessage());
            }
        }
    }
    
    // Геттеры для статистики
    public int getExecutionCount() {
        return executionCount;
    }
    
    public long getTotalExecutionTime() {
        return totalExecutionTime;
    }
    
    public double getAverageExecutionTime() {
        // Returns 0 instead of dividing by zero when nothing has run yet.
        return executionCount == 0 ? 0 : (double) totalExecutionTime / executionCount;
    }
    
    public void resetStats() {
        executionCount = 0;
        totalExecutionTime = 0;
    }
    
    public String getStats() {
        return String.format("Executions: %d, Total Time: %dms, Average Time: %.2fms", 
            executionCount, totalExecutionTime, getAverageExecutionTime());
    }
}
