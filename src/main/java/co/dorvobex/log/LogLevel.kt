package co.dorvobex.log

/**
 * Ordered from quietest to loudest; Logger checks each level by equality.
 */
enum class LogLevel {
    NONE, // выключен
    IMPORTANT, // включены важные логи
    FULL, // включены все логи
}
