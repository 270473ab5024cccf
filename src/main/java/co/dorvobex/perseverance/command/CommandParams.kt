package co.dorvobex.perseverance.command

/**
 * Marks the parameters a command is parsed into.
 */
public interface CommandParams
