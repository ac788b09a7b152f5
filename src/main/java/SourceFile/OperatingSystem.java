package SourceFile;

/**
 * Vista and Windows 7 have their own constants, separate from WINDOWS.
 */
enum OperatingSystem {
    MAC,    // Rechner mit Mac-Betriebssystem
    WINDOWS, // Rechner mit Windows
    LINUX,  // Rechner mit Linux-Betriebssystem
    VISTA, // Rechner mit Windows Vista
    WINDOWS7 //Rechner mit Windows 7
}
