/*
 * Gives each class its own counter starting at 0. Each call returns the current value and stores
 * that value plus one, with the map locked so concurrent calls for one class get distinct numbers.
 */
package Loading;

import java.util.HashMap;

public class IdGenerator
{
    
    private static final HashMap<Class<?>, Long> generators = new HashMap<>();
    
    public static long generate(Class<?> c)
    {
        long retVal = 0;
        synchronized (generators)
        {
            if (generators.containsKey(c))
            {
                retVal = generators.get(c);
            }
            
            generators.put(c, retVal + 1);
        }
        return retVal;
    }
}
