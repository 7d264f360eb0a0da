/*
 * An abstract subclass of android.graphics.Shader with no members of its own.
 */
package unnamed;

import android.graphics.Shader;

abstract class ShaderBase extends Shader {}
