// Stand-in for Minecraft 1.21.11's CropBlock (not served here): a crop that grows from age 0 to 7.
package net.minecraft;

import java.util.List;

/**
 * A crop at age 7 drops one produce and one seeds item, otherwise one seeds item, with none of the
 * loot table's random extra seeds.
 */
public class class_2302 extends class_2248 {
    private final class_2680[] states = new class_2680[8];
    private final class_1792 produce;
    private final class_1792 seeds;

    public class_2302(String path, class_1792 produce, class_1792 seeds) {
        super(path, class_265.EMPTY, seeds, 0);
        this.produce = produce;
        this.seeds = seeds;
        states[0] = method_9564();
        for (int age = 1; age < states.length; age++) states[age] = new class_2680(this, age);
    }

    public int method_9829(class_2680 state) { return state.age(); }
    public boolean method_9825(class_2680 state) { return method_9829(state) >= 7; }
    public class_2680 method_9828(int age) { return states[age]; }

    @Override
    public List<class_1799> drops(class_2680 state) {
        return method_9825(state) ? List.of(new class_1799(produce), new class_1799(seeds)) : List.of(new class_1799(seeds));
    }
}
