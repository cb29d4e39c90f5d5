// Stand-in for Minecraft's Entity (intermediary class_1297): id, name, world, position and facing.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final class_1937 world;
    private final UUID uuid;
    private final String name;
    /**
     * A Minecraft entity starts at the origin with yaw 0, facing south.
     */
    public class_2338 pos = new class_2338(0, 64, 0);
    public class_2350 facing = class_2350.NORTH;

    public class_1297(class_1937 world, UUID uuid, String name) {
        this.world = world;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5667() { return uuid; }

    public String method_5820() { return name; }

    public class_2338 method_24515() { return pos; }

    public class_2350 method_5735() { return facing; }

    public class_1937 method_37908() { return world; }
}
