// Stand-in for Minecraft 1.21.11's EntityHitResult (not served here).
package net.minecraft;

public class class_3966 extends class_239 {
    public class_3966(class_1297 entity) {
        super(entity.method_73189());
    }

    @Override public class_239.class_240 method_17783() { return class_239.class_240.field_1331; }
}
