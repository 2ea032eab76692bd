/*
 * Singleton registry mapping attack names to methods carrying AttackHandler, which Attack looks up
 * by its type and invokes. init must be called before any lookup, since the map is null until
 * then; calling it again empties the map. searchForAttacks then adds the annotated methods of a
 * given class.
 */
package dungeons.attack;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AttackType {
    private static AttackType attackType = new AttackType();
    
    public static AttackType getInstance()
    {
        return attackType;
    }
    private HashMap<String,Method> methodMap=null;
    private AttackType()
    {
        this.methodMap=null;
    }
    public void init()
    {
        if (methodMap!=null)
        {
            methodMap.clear();
            Logger.getLogger(AttackType.class.getName()).warning("[LokiDungeons]: types of attacks are cleared.");
        }
        else this.methodMap=new HashMap<>();
    }
    public boolean containsMethod(String name)
    {
        return methodMap.containsKey(name);
    }

    public String[] getMethodsNames()
    {
        return methodMap.keySet().toArray(new String[]{});
    }
    public Method getMethod(String name)
    {
        return methodMap.get(name);
    }
    /**
     * Instantiates the class only to reach its declared methods, so it needs an accessible no-arg
     * constructor; inherited methods are not scanned, and a name already registered is replaced by
     * the later method.
     */
    public void searchForAttacks(Class attackClass)
    {
        try {
            Object obj = attackClass.newInstance();
            for (Method m : obj.getClass().getDeclaredMethods()) {
                if (m.isAnnotationPresent(AttackHandler.class)) {
                    AttackHandler handler = m.getAnnotation(AttackHandler.class);
                    this.methodMap.put(handler.name(), m);
                    Logger.getLogger(AttackType.class.getName()).log(Level.INFO,"[LokiDungeons]: new attack type({0}) succesful loaded.",handler.name());
                }
            }
        } catch (InstantiationException ex) {
            Logger.getLogger(AttackType.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(AttackType.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
}
