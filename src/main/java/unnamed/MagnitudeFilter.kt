package unnamed

/**
 * The smallest magnitude shown and alerted; the magnitude dialog offers these in order.
 */
enum class MagnitudeFilter(val value: Float) {
    MAG_20(2.0f),
    MAG_30(3.0f),
    MAG_40(4.0f),
    MAG_50(5.0f),
    MAG_60(6.0f)
}
