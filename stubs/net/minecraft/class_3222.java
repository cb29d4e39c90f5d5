// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a joined player with a
// permission level and a network handler.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244();
    public final MinecraftServer server;
    public final int permissionLevel;
    private int syncId;

    public class_3222(MinecraftServer server, GameProfile profile, int permissionLevel) {
        super(server.world, profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public int nextSyncId() { return syncId = syncId % 100 + 1; }

    public void method_7353(class_2561 message, boolean overlay) { field_13987.method_14364(new class_7439(message, overlay)); }
}
