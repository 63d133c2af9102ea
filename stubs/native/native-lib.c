/* Stand-in for the app's native library "native-lib" (System.loadLibrary in MainBaseActivity): empty, no native methods are declared. */
