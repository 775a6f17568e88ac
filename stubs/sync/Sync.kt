// Stand-in for a lock object kept by ServiceAdapter's kind 10.
package sync

class Gate
