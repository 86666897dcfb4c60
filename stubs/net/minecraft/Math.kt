// Stand-in for Minecraft's Direction (class_2350), BlockPos (class_2338), Vec3d (class_243), Box (class_238)
// and AffineTransformation (class_4590).
package net.minecraft

import kotlin.math.sqrt

import org.joml.Quaternionf
import org.joml.Vector3f

enum class class_2350(private val x: Int, private val y: Int, private val z: Int, private val axis: class_2351) {
    field_11033(0, -1, 0, class_2351.field_11052),
    field_11036(0, 1, 0, class_2351.field_11052),
    field_11043(0, 0, -1, class_2351.Z),
    field_11035(0, 0, 1, class_2351.Z),
    field_11039(-1, 0, 0, class_2351.X),
    field_11034(1, 0, 0, class_2351.X);

    fun method_10148() = x
    fun method_10164() = y
    fun method_10165() = z
    fun method_10166() = axis

    enum class class_2351 { X, field_11052, Z }
}

data class class_2338(val x: Int, val y: Int, val z: Int) {
    fun method_10093(dir: class_2350) =
        class_2338(x + dir.method_10148(), y + dir.method_10164(), z + dir.method_10165())
}

data class class_243(val field_1352: Double, val field_1351: Double, val field_1350: Double) {
    fun method_10216() = field_1352
    fun method_10214() = field_1351
    fun method_10215() = field_1350

    fun method_1029(): class_243 {
        val length = sqrt(field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350)
        return if (length < 1.0E-4) class_243(0.0, 0.0, 0.0)
        else class_243(field_1352 / length, field_1351 / length, field_1350 / length)
    }

    companion object {
        fun method_24953(pos: class_2338) = class_243(pos.x + 0.5, pos.y + 0.5, pos.z + 0.5)
    }
}

data class class_238(
    val minX: Double, val minY: Double, val minZ: Double,
    val maxX: Double, val maxY: Double, val maxZ: Double
) {
    fun intersects(other: class_238) =
        minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY &&
            minZ < other.maxZ && maxZ > other.minZ

    companion object {
        fun method_30048(center: class_243, dx: Double, dy: Double, dz: Double) = class_238(
            center.field_1352 - dx / 2, center.field_1351 - dy / 2, center.field_1350 - dz / 2,
            center.field_1352 + dx / 2, center.field_1351 + dy / 2, center.field_1350 + dz / 2
        )
    }
}

/**
 * This stub only holds the four parts, whereas Minecraft's AffineTransformation also takes null
 * for any part as identity and builds a matrix from them.
 */
class class_4590(
    val translation: Vector3f,
    val leftRotation: Quaternionf,
    val scale: Vector3f,
    val rightRotation: Quaternionf
)
