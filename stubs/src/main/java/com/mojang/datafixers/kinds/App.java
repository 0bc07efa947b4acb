// Stand-in for DataFixerUpper's App: the marker of a value of kind F holding an A.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
