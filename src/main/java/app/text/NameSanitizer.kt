/*
 * Replaces every character that is neither a letter nor a digit with "_".
 */
package app.text

/**
 * Name 文本清洗：将字母和数字以外的字符替换为 _
 */
object NameSanitizer {
    private val nonWordPattern = Regex("[^\\p{L}\\p{Digit}]")

    @JvmStatic
    fun sanitize(name: String): String = name.replace(nonWordPattern, "_")
}
