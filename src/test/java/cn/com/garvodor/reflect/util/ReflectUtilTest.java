package cn.com.garvodor.reflect.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

/** The type argument of a class's generic superclass, as BaseDao, MVPActivity and MVPFragment read it. */
public class ReflectUtilTest {

    /**
     * The type argument is an interface.
     */
    static class Tasks extends ArrayList<Runnable> {
    }

    /**
     * The type argument is itself parameterized, and the expected class is its raw class,
     * ArrayList.
     */
    static class Rows extends ArrayList<ArrayList<String>> {
    }

    @Test
    public void interfaceAndParameterizedTypeArgumentsResolveToTheirClass() throws Exception {
        assertEquals(Runnable.class, ReflectUtil.getGenericSuperClass(Tasks.class));
        assertEquals(ArrayList.class, ReflectUtil.getGenericSuperClass(Rows.class));
        // The returned instance is of that raw class too.
        assertEquals(ArrayList.class, ReflectUtil.getGenericSuperInstance(Rows.class).getClass());
    }
}
