package unnamed;

/**
 * Declares no members of its own; all behaviour comes from Shader.
 */
abstract class ShaderBase extends Shader {}
