/*
 * Builds a ServiceInfo from explicit values, then builds a second one after handing the first to
 * the builder's accept method. It prints both, compares them with equals, and finally walks the
 * first instance's attributes.
 */
import io.helidon.pico.api.DefaultServiceInfo;
import io.helidon.pico.api.ServiceInfo;

import java.util.List;

/**
 * Builds a {@link ServiceInfo}, copies it, compares the two and visits its attributes.
 */
public class Example {

    /**
     * Runs the example.
     *
     * @param args unused
     */
    public static void main(String[] args) {
        DefaultServiceInfo info = DefaultServiceInfo.builder()
                .serviceTypeName("com.example.GreetingService")
                .contractsImplemented(List.of("com.example.Greeter", "com.example.Service"))
                .declaredWeight(100.0)
                .moduleName("com.example")
                .build();
        DefaultServiceInfo copy = DefaultServiceInfo.builder().accept(info).build();

        System.out.println("built:  " + info);
        System.out.println("copied: " + copy);
        System.out.println("equal:  " + info.equals(copy));

        // The lambda is an AttributeVisitor that calls the value supplier to print each value. It
        // never reads the context argument, so null is passed as the user-defined context.
        info.visitAttributes((name, value, meta, ctx, type, typeArgs) -> System.out.println("  " + name + " = " + value.get()),
                              null);
    }
}
